/*
 * Drives matchmaking for MatchPage. On entry it reads the chosen game from the static
 * CurrentGameHolder, hands it to the page and reports entering the game. Incoming messages are
 * routed by their numeric type. A room description or a single opponent leads to showOpponent,
 * which puts the page into its success state, and to startGameDelayed, which launches the match on
 * the main thread 300 ms later. Failure types are reported, and type 11 also switches the page to
 * its failed state. Leaving reports the leave through ChatStatsReporter.
 */
package com.melratec.game.main.page.match;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.event.GameMatchingReport;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.utils.UserSession;
import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.stats.ChatStatsReporter;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MatchPresenter extends PageController {
    /**
     * Cast in the constructor, so the page passed in must be a MatchPage or construction throws
     * ClassCastException.
     */
    private final MatchPage matchPage;
    private Gson gson;
    private GameBean gameBean;
    /**
     * Set by a type 1 message; type 2 messages are ignored until both gameId and roomId are set.
     */
    private String gameId;
    private String roomId;
    /**
     * Separate from MatchPage.startTime; it feeds the elapsed seconds in the reports sent from
     * showMessage.
     */
    private long startTime;

    public MatchPresenter(BasePage matchPage) {
        super(matchPage);
        this.matchPage = (MatchPage) matchPage;
    }

    @Override
    public final void onEnter(Screen screen) {
        super.onEnter(screen);
        gson = new GsonBuilder().create();
        // Whatever game CurrentGameHolder holds by now becomes the game for this match. If there
        // is none, bindGameName does nothing and prepareMatch throws inside the try below.
        gameBean = CurrentGameHolder.getCurrentGame();
        matchPage.gameBean = gameBean;
        matchPage.bindGameName();
        startTime = System.currentTimeMillis();
        try {
            prepareMatch();
        } catch (Exception e) {
            if (Logger.isLoggable()) {
                ToastManager.show("MatchPresenter.onEnter():" + e.getMessage());
            }
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    //收到消息后按消息类型处理
    @Override
    public final void showMessage(boolean isSuccessful, String msg, String type) {
        if (!isSuccessful) {
            return;
        }
        // A non-numeric type throws NumberFormatException out of this method; unknown numbers fall
        // through with no effect.
        switch (Integer.parseInt(type)) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.has("gameid")) {
                        gameId = jsonObject.getString("gameid");
                    }
                    if (jsonObject.has("room_id")) {
                        roomId = jsonObject.getString("room_id");
                    }
                    // For example, player_num 2 with players [{uuid: own}, {uuid: other}] skips
                    // the own entry and shows and launches against the other. Each qualifying
                    // entry triggers its own showOpponent and launch.
                    int playerNum = jsonObject.has("player_num") ? jsonObject.getInt("player_num") : 0;
                    if (playerNum > 1 && jsonObject.has("players")) {
                        JSONArray players = jsonObject.getJSONArray("players");
                        for (int i = 0; i < players.length(); i++) {
                            JSONObject playerJson = players.getJSONObject(i);
                            UserInfo userInfo = gson.fromJson(playerJson.toString(), UserInfo.class);
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.uuid) && !UserSession.getInstance().getUuid().equals(userInfo.uuid)) {
                                showOpponent(userInfo);
                                if (Logger.isLoggable()) {
                                    userInfo.toString();
                                }
                                startGameDelayed(gameBean, userInfo, String.valueOf(gameId), roomId);
                            }
                        }
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 2:
                // Type 2 carries a single player object and depends on the room details from an
                // earlier type 1 message.
                if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(roomId)) {
                    break;
                }
                UserInfo userInfo = gson.fromJson(msg, UserInfo.class);
                if (userInfo == null) {
                    break;
                }
                showOpponent(userInfo);
                // The opponent's type field is narrowed to a byte for the report.
                new GameMatchingReport((byte) 1, elapsedSeconds(), (byte) userInfo.type, null, CurrentGameHolder.getCurrentGame().getTitle()).report();
                startGameDelayed(gameBean, userInfo, gameId, roomId);
                break;
            case 10:
                new GameMatchingReport((byte) 2, elapsedSeconds(), (byte) 3, "10", null).report();
                break;
            case 11:
                // 3 is MatchPage's failed state; cancelPresenter ends in leaveGame, which reports
                // the leave.
                matchPage.setMatchState(3);
                matchPage.cancelPresenter();
                new GameMatchingReport((byte) 2, elapsedSeconds(), (byte) 3, "11", null).report();
                break;
        }
    }
    private int elapsedSeconds() {
        // The cast happens before the division, so 65,999 ms gives 65.
        return (int) (System.currentTimeMillis() - startTime) / 1000;
    }

    private void showOpponent(UserInfo userInfo) {
        // The opponent's details are updated only while the activity is alive, but the countdown
        // is stopped and the timer hidden in every case.
        if (matchPage.activity != null && !matchPage.activity.isFinishing()) {
            matchPage.setMatchState(2);
            matchPage.mPlayer2Tv.setText(userInfo.nickname);
            matchPage.mPlayer2Iv.setVisibility(View.VISIBLE);
            matchPage.mPlayer2Loading.setVisibility(View.GONE);
            matchPage.mPlayer2Loading.stopAnimation();

            // Loading through the page's root view ties the image request to that view.
            Glide.with(matchPage.view).load(userInfo.avatar).into(matchPage.mPlayer2Iv);
        }
        matchPage.stopCountdown();
        matchPage.mTimeLeftTv.setVisibility(View.GONE);
    }

    //配对成功之后，需要延迟进入游戏
    private void startGameDelayed(final GameBean gameBean, final UserInfo userInfo, final String gameid, final String roomId) {
        int matchDelay = 300;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a null gameid into the text "null". The callback runs on
                // the main thread wherever this method is called from.
                GameLauncher.startMatch(gameBean, userInfo, String.valueOf(gameid), roomId, Integer.valueOf(1));
            }
        }, matchDelay);
    }

    /**
     * Throws if gameBean is null; both callers catch the exception.
     */
    final void prepareMatch() throws Exception {
        Logger.logDebug();
        UserSession.getInstance().requireUserInfo();
        ChatStatsReporter.reportEnter(gameBean.getGameid());
    }

    @Override
    public final void onLeave() {
        // Reports the leave before the controller is destroyed and before the base class handles
        // leaving.
        leaveGame();
        onDestroy();
        super.onLeave();
    }

    @Override
    public final Class getPageClass() {
        return CurrentGameHolder.class;
    }

    public final void leaveGame() {
        ChatStatsReporter.reportLeave(gameBean.getGameid() + "");
    }

    /**
     * 保存当前的游戏
     */
    public static class CurrentGameHolder extends ScreenNode {
        /**
         * Static, so the value is shared by every holder and every presenter in the process; the
         * one-argument constructor overwrites it, and the no-argument one leaves it as is.
         */
        public static GameBean currentGame;

        public CurrentGameHolder(GameBean currentGame) {
            CurrentGameHolder.currentGame = currentGame;
        }

        public CurrentGameHolder() {
        }

        /**
         * Null until some holder has been built with a game.
         */
        public static GameBean getCurrentGame() {
            return currentGame;
        }
    }
}
