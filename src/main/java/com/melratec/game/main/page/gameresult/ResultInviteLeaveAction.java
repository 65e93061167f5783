/*
 * Leaves the result page when the invite popup's action fires: it goes home through the page,
 * cancels through the presenter, and reports event 8.
 */
package com.melratec.game.main.page.gameresult;

import com.melratec.game.main.event.ResultReport;
import com.melratec.game.widget.ResultInvitePopup;

final class ResultInviteLeaveAction implements ResultInvitePopup.ActionListener {
    final GameResultPage page;

    ResultInviteLeaveAction(GameResultPage page) {
        this.page = page;
    }

    @Override
    public void onAction() {
        page.exitResult();
        page.presenter.actions.cancel();
        new ResultReport(page.gameInfo.getGameTitle(), (byte) 8, (byte)0, (byte)1).report();
    }
}
