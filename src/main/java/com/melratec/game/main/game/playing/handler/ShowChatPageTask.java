/*
 * Opens MainActivity in a new task on the chat page, passing the chat info string as an extra,
 * then re-registers with the game service.
 */
package com.melratec.game.main.game.playing.handler;

import android.content.Intent;

import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;

final class ShowChatPageTask implements Runnable {
    final GameSession session;
    final String chatInfo;

    ShowChatPageTask(GameSession gameSession, String str) {
        this.session = gameSession;
        this.chatInfo = str;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setClass(MelraTecApplication.getInstance(), MainActivity.class);
        // This flag is a boolean true, while the other page tasks put an empty string.
        intent.putExtra("enter_chat_page", true);
        intent.putExtra("chat_page_info", this.chatInfo);
        MainActivity.startInNewTask(intent);
        GameServiceConnector.getInstance().notifyRemoteStart();
    }
}
