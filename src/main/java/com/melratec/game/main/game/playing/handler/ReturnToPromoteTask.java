/*
 * Reopens MainActivity in a new task with the extra that enters the main page through the promote
 * page, then re-registers with the game service through notifyRemoteStart.
 */
package com.melratec.game.main.game.playing.handler;

import android.content.Intent;

import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;

final class ReturnToPromoteTask implements Runnable {
    final GameSession session;

    ReturnToPromoteTask(GameSession gameSession) {
        this.session = gameSession;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setClass(MelraTecApplication.getInstance(), MainActivity.class);
        intent.putExtra("enter_main_through_promote_page", "");
        MainActivity.startInNewTask(intent);
        GameServiceConnector.getInstance().notifyRemoteStart();
    }
}
