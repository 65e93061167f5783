/*
 * An RxJava consumer, used as the error handler for the opponent-info request, whose accept
 * ignores whatever it is given.
 */
package com.melratec.game.main.page.gameresult;

import io.reactivex.functions.Consumer;

final class NoopCallback implements Consumer {
    final OpponentRecordPresenter presenter;

    NoopCallback(OpponentRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {

    }
}
