/*
 * Drives the game-result screen. The actions object turns user actions into named string events
 * sent through GamePlayingManager's game state. handleEvent turns incoming event types into emoji
 * animations, play-again button states or the opponent-left display, posting view changes to the
 * main looper. The state field tracks the play-again flow and gates onResume, which replays the
 * first entry of a static pending-event list when the page was paused for at most 8000 ms.
 * Confirming play-again, or receiving event type 5, finishes the activity, clears pending events
 * and requests a restart using the shared game info.
 */
package com.melratec.game.main.page.gameresult;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.c.debug.Logger;
import com.google.gson.Gson;
import com.melratec.game.client.PendingEvent;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.playing.handler.GameResultParser;
import com.melratec.game.main.game.playing.server.GamePlayingManager;
import com.melratec.game.main.game.playing.server.GamePlayingState;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameResultPresenter extends PageController {
    /**
     * Static, so every instance shares one list; onLeave and restartGame clear it, and onResume
     * reads only its first entry.
     */
    private static CopyOnWriteArrayList<PendingEvent> pendingEvents = new CopyOnWriteArrayList<>();
    private final GameResultPage page;
    /**
     * Disposed in onResume after a pending event has been replayed, when it is non-null.
     */
    private Disposable pendingTask;
    /**
     * Starts at 0, so a resume before any pause is measured against the epoch and never passes the
     * 8000 ms check in onResume.
     */
    private long lastPauseTime = 0;
    private boolean paused = true;
    /**
     * handleEvent posts its view updates through this so they run on the main looper's thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    /**
     * Set when event type 17 arrives; once it is true, onOpponentBackRoom stops sending
     * onSendOpponentBackRoom.
     */
    private boolean opponentLeft = false;
    /**
     * Play-again button state passed to page.onDrawPlayAgainBtn: 1 at start, 2 after onPlayAgain,
     * 3 after onPlayAgainConfirm, 4 on event type 4, 5 on event type 3. Only state 2 lets onResume
     * replay a pending event.
     */
    private int state = 1;
    /**
     * Each action writes a named string event through the game state; a RemoteException is printed
     * and the action returns without retrying.
     */
    GameResultActions actions = new GameResultActions() {
        @Override
        public final void onPlayAgain() {
            // The button is redrawn before the send, so it changes even when the send throws.
            state = 2;
            if (page != null)
                page.onDrawPlayAgainBtn(state);
            try {
                GamePlayingManager.getInstance().getGameState().sendStringEvent("play_again", null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onSendEmoji(int emojiId) {
            try {
                GamePlayingManager.getInstance().getGameState().sendStringEvent("send_emoji", String.valueOf(emojiId));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onPlayAgainConfirm() {
            state = 3;
            if (page != null)
                page.onDrawPlayAgainBtn(state);
            try {
                GamePlayingManager.getInstance().getGameState().sendStringEvent("play_again_confirm", null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The confirm event goes out before restartGame finishes the activity and clears
            // pending events.
            restartGame();
        }

        @Override
        public final void onLeaveRoom() {
            try {
                GamePlayingManager.getInstance().getGameState().sendStringEvent("leave_room", null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onChangeOpponent() {
            try {
                // Uses the shared holder's game info first and falls back to the page's copy; when
                // both are null it only logs and sends nothing.
                PlayGameInfoBean gameInfo = GamePlayingState.StateHolder.getInstance().gameInfo;
                if (gameInfo == null && page != null) {
                    gameInfo = page.gameInfo;
                }
                if (gameInfo == null) {
                    Logger.logInfo();
                    return;
                }
                GamePlayingManager.getInstance().getGameState().sendStringEvent("onChangeOpponent", gameInfo.getGameId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onOpponentBackRoom() {
            try {
                // After event type 17 marks the opponent as gone, only the second event below is
                // sent.
                if (!opponentLeft) {
                    GamePlayingManager.getInstance().getGameState().sendStringEvent("onSendOpponentBackRoom", page.gameInfo.getGameId() + ResultArgs.getTimeStamp());
                }
                // Sent on every call; the payload joins the args' game info, source and timestamp
                // with the static timestamp, in the form "a,b : c,d".
                GamePlayingManager.getInstance().getGameState().sendStringEvent("onOpponentBackRoom", page.args.gameInfo + "," + page.args.source + " : " + page.args.timeStamp + "," + ResultArgs.getTimeStamp());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onBackToHome() {
            try {
                GamePlayingManager.getInstance().getGameState().sendStringEvent("onBackToHome", "");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    public GameResultPresenter(BasePage page, Activity activity) {
        super(page);
        this.page = (GameResultPage) page;
        this.activity = activity;
    }

    @Override
    public final void onEnter(Screen args) {
        super.onEnter(args);
    }

    @Override
    public final void onShown() {
        page.getView().setTranslationX(0);
    }

    @Override
    public final Class getPageClass() {
        return ResultArgs.class;
    }

    @Override
    public final boolean onBackPressed() {
        // Source 2 sends the back-to-room events and returns false without calling super. Source 1
        // sends leave_room and onKillProcess before the default handling. Any other source goes
        // straight to super.
        if (page.source == 2) {
            actions.onOpponentBackRoom();
            return false;
        }
        if (page.source == 1) {
            try {
                GamePlayingManager.getInstance().getGameState().sendStringEvent("leave_room", page.gameInfo.getGameId() + "");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Kept in its own try, so a failed leave_room still lets the kill-process event go
            // out.
            try {
                GamePlayingManager.getInstance().getGameState().sendStringEvent("onKillProcess", "");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return super.onBackPressed();
    }

    /**
     * Dispatches on the event type; types other than 7, 4, 5, 3 and 17 are ignored. Only type 7
     * reads data, which it parses as JSON.
     */
    public final void handleEvent(String data, int type) {
        if (type == 7) {
            try {
                JSONObject json = new JSONObject(data);
                // Data without an emoji key, or data that is not valid JSON, shows no animation.
                if (json.has("emoji")) {
                    final int emoji = json.getInt("emoji");
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            page.showEmojiAnimation(emoji, 8194);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        if (type == 4) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    state = 4;
                    if (page != null)
                        page.onDrawPlayAgainBtn(state);
                }
            });
            return;
        } else if (type == 5) {
            // Runs restartGame on the calling thread, whereas the other branches post their work
            // to the main handler.
            restartGame();
            return;

        } else if (type == 3) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    state = 5;
                    if (page != null)
                        page.onDrawPlayAgainBtn(state);
                }
            });
            return;

        } else if (type == 17) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // Recorded both here, which stops onOpponentBackRoom from sending
                    // onSendOpponentBackRoom, and on the page, which then refreshes its opponent
                    // display.
                    opponentLeft = true;
                    page.opponentLeft = true;
                    page.refreshOpponentState();
                }
            });
        }
    }

    /**
     * Works only from the shared state holder and the shared pending list, not from this page's
     * own game info. The result page ends, so the restarted game's result gets a page of its own.
     */
    private void restartGame() {
        // Finishes first, so the result page ends even if the send below fails.
        activity.finish();
        // The list is static, so entries left here could otherwise be replayed by another result
        // page's onResume.
        clearPendingEvents();
        try {
            PlayGameInfoBean gameInfo = GamePlayingState.StateHolder.getInstance().gameInfo;
            // The restart payload is the shared holder's game info serialised by Gson, not
            // page.gameInfo.
            String json = new Gson().toJson(gameInfo);
            GamePlayingManager.getInstance().getGameState().sendStringEvent("onReStartGame", json);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
        // Recorded so onResume can tell how long the page was away.
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
        // Replays only while waiting after onPlayAgain (state 2), and only if the page returns
        // within 8000 ms. A pause at 10000 with a resume at 17500 replays; a resume at 18500 does
        // not. The first entry's title becomes the data and its content is parsed as the event
        // type, so non-numeric content throws NumberFormatException.
        if (state == 2 && pendingEvents.size() > 0) {
            if (System.currentTimeMillis() - lastPauseTime <= 8000) {
                PendingEvent event = pendingEvents.get(0);
                if (event != null) {
                    handleEvent(event.title, Integer.valueOf(event.content));
                }
                // Disposed whether or not the first entry was null.
                if (pendingTask != null) pendingTask.dispose();
            }
        }
    }

    @Override
    public final void onLeave() {
        super.onLeave();
        // Clears the static list, so events queued for this page are not replayed on a later one.
        clearPendingEvents();
    }

    private static void clearPendingEvents() {
        if (pendingEvents != null)
            pendingEvents.clear();
    }


    /**
     * Implemented by the actions field, where each method sends a named string event through the
     * game state; onChangeOpponent sends only when it finds game info.
     */
    public interface GameResultActions {
        void onPlayAgain();

        void onSendEmoji(int emoji);

        void onPlayAgainConfirm();

        void onLeaveRoom();

        void onChangeOpponent();

        void onOpponentBackRoom();

        void onBackToHome();
    }

    public static class ResultArgs extends ScreenNode {

        public PlayGameInfoBean gameInfo;
        public int source;
        /**
         * Static, so all ResultArgs share one value, and each constructor call overwrites it with
         * its own game info's timestamp.
         */
        public static long timeStamp;
        public GameResultParser.GameResult roomSnapshot;

        public static long getTimeStamp() {
            return timeStamp;
        }

        /**
         * gameInfo must be non-null, because source and timestamp are read from it here.
         */
        public ResultArgs(PlayGameInfoBean gameInfo, GameResultParser.GameResult roomSnapshot) {
            this.gameInfo = gameInfo;
            this.source = gameInfo.getSource();
            this.timeStamp = gameInfo.getTimeStamp();
            this.roomSnapshot = roomSnapshot;
        }
    }
}
