/*
 * Handles a tap on the invite action: without a network connection it shows the network error
 * dialog and stops, otherwise it asks the page's presenter to invite and reports event 4.
 */
package com.melratec.game.main.page.gameresult;

import android.view.View;

import com.alterel.security.util.NetworkUtils;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.ResultReport;
import com.melratec.game.utils.DialogUtils;

final class ResultActionClickListener implements View.OnClickListener {
    final GameResultPage page;

    ResultActionClickListener(GameResultPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
            DialogUtils.showNetworkError(page.activity);
            return;
        }
        page.presenter.actions.invite();
        new ResultReport(page.gameInfo.getGameTitle(), (byte) 4, (byte)0).report();
    }
}
