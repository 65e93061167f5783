/*
 * Handles a tap on the waiting text: it goes home, cancels through the presenter and reports event
 * 9.
 */
package com.melratec.game.main.page.gameresult;

import android.view.View;

import com.melratec.game.main.event.ResultReport;

final class ResultWaitCancelClickListener implements View.OnClickListener {
    final GameResultPage page;

    ResultWaitCancelClickListener(GameResultPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The listener is removed first so a second tap on the waiting text cannot run the exit
        // again.
        page.mWaitOpponent.setOnClickListener(null);
        page.exitResult();
        page.presenter.actions.cancel();
        new ResultReport(page.gameInfo.getGameTitle(), (byte) 9, (byte)0, (byte)1).report();
    }
}
