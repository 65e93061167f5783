/*
 * Logout error callback that ignores the error, so a failed logout request changes no state and
 * leaves the settings page open. It keeps the presenter but never reads it.
 */
package com.melratec.game.main.page.setting;

import io.reactivex.functions.Consumer;

final class LogoutErrorConsumer implements Consumer {
    final SettingPagePresenter presenter;

    LogoutErrorConsumer(SettingPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {

    }
}
