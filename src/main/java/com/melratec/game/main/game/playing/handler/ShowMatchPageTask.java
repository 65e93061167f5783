/*
 * Handles a change of opponent. It first leaves the chat room for the given game id, then reports
 * the match page with a display name for that game. It then opens MainActivity's match page in a
 * new task and re-registers with the game service.
 */
package com.melratec.game.main.game.playing.handler;

import android.content.Intent;

import com.melratec.game.MainActivity;
import com.melratec.game.stats.ChatStatsReporter;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.GameDataLoader;
import com.melratec.game.main.event.MatchPageReport;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.utils.DeviceUtils;

import org.cocos2dx.lib.R;

/**
 * matchInfo is a game id string. When it does not match the playing game, it is parsed as an int;
 * a value that does not parse leaves the name empty.
 */
final class ShowMatchPageTask implements Runnable {
    final GameSession session;
    final String matchInfo;

    ShowMatchPageTask(GameSession gameSession, String str) {
        this.session = gameSession;
        this.matchInfo = str;
    }

    @Override
    public final void run() {
        ChatStatsReporter.leaveRoom(this.matchInfo);
        String name = "";
        // When DeviceUtils.isNotMainApp() holds and the id equals DeviceUtils.getGameId(), the
        // name is the app_name string from the cocos2dx R class instead of a game-list title.
        if (DeviceUtils.isNotMainApp() && DeviceUtils.getGameId().equals(this.matchInfo)) {
            name = MelraTecApplication.getInstance().getString(R.string.app_name);
        } else {
            try {
                // Example: "12" looks up game 12 and uses its title, and an id the loader does not
                // find leaves the name empty.
                GameBean findGameById = GameDataLoader.getInstance().findGameById(Integer.valueOf(this.matchInfo).intValue());
                if (findGameById != null) {
                    name = findGameById.getTitle();
                }
            } catch (NumberFormatException e) {
                name = "";
            }
        }
        // The report is sent even when the name is empty.
        new MatchPageReport(name, (byte) 3, (byte) 0).report();
        Intent intent = new Intent();
        intent.setClass(MelraTecApplication.getInstance(), MainActivity.class);
        intent.putExtra("enter_match_page", "");
        // The match page gets the raw id, not the resolved name.
        intent.putExtra("match_page_info", this.matchInfo);
        MainActivity.startInNewTask(intent);
        GameServiceConnector.getInstance().notifyRemoteStart();
    }
}
