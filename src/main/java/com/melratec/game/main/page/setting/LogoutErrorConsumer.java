package com.melratec.game.main.page.setting;

import d.a.d.d_2;

/**
 * Error path for the logout request; it ignores the error and changes no state.
 */
final class LogoutErrorConsumer implements d_2 {
    final SettingPagePresenter presenter;

    LogoutErrorConsumer(SettingPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(Object o) {

    }
}
