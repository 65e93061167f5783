/*
 * An RxJava consumer that holds its presenter and does nothing with the value passed to accept.
 */
package com.melratec.game.main.page.gameresult;

import io.reactivex.functions.Consumer;

final class DismissCallback implements Consumer {
    final OpponentRecordPresenter presenter;

    DismissCallback(OpponentRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object value) {
    }
}
