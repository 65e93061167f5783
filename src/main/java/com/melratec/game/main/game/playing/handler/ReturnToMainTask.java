/*
 * Reopens MainActivity in a new task after the game is killed. It picks the main page when
 * promotion is completed and the promote page otherwise, then re-registers with the game service.
 */
package com.melratec.game.main.game.playing.handler;

import android.content.Intent;

import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.utils.DeviceUtils;

final class ReturnToMainTask implements Runnable {
    final GameSession session;

    ReturnToMainTask(GameSession gameSession) {
        this.session = gameSession;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setClass(MelraTecApplication.getInstance(), MainActivity.class);
        if (DeviceUtils.isPromoteCompleted()) {
            intent.putExtra("enter_main_page", "");
        } else {
            intent.putExtra("enter_promote_page", "");
        }
        MainActivity.startInNewTask(intent);
        // Runs after the activity start is requested; if the service is not bound,
        // notifyRemoteStart binds and finishes later on a background thread.
        GameServiceConnector.getInstance().notifyRemoteStart();
    }
}
