/*
 * Static methods called from the Cocos JavaScript game, plus a singleton that stores named
 * callbacks. Most lifecycle and ad hooks only pass their name to printDebugLog. onGameInit
 * forwards an event to the game state on the main thread, onPKStart and onGameExtraInfo set flags
 * in the shared GamePlayingState, and onGameExtraInfo returns socket parameters as JSON.
 * onPKFinish combines the opponent's stored score record with the parsed JS result, opens the
 * result page on the main thread and saves new counters on an io thread. onCallback runs a
 * callback registered earlier, such as by JsBridgeCaller.callJs, under the prefix of its name.
 */
package com.melratec.game.jsbridge;

import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.widget.Toast;

import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.score.GameVsScore;
import com.melratec.game.main.db.GameVsScoreDao;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.cocos2d.ui.CocosGameActivity;
import com.melratec.game.main.game.cocos2d.ui.CocosGameEmptyActivity;
import com.melratec.game.main.game.playing.handler.GameResultParser;
import com.melratec.game.main.game.playing.server.GamePlayingManager;
import com.melratec.game.main.game.playing.server.GamePlayingState;
import com.melratec.game.main.game.request.DefaultRequestParams;
import com.melratec.game.main.game.request.RequestParamsHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class JavaHandler {

    /**
     * Keyed by JS function name; addOnCallBack writes it and onCallback reads it. A second put
     * under the same name replaces the earlier callback, and entries are never removed here.
     */
    private static Map<String, Callback> mBackFunctionMap;

    static {
        // Above API level 19 (KITKAT) an ArrayMap is used; otherwise a HashMap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mBackFunctionMap = new ArrayMap<>();
        } else {
            mBackFunctionMap = new HashMap<>();
        }
        // sHandler is assigned here, before its declaration line. Because that declaration has no
        // initializer, this value is kept, and every Runnable posted through it runs on the
        // application's main looper.
        sHandler = new Handler(MelraTecApplication.getInstance().getMainLooper());
    }

    private static Handler sHandler;

    public interface Callback {
        void execute();
    }

    /**
     * 添加回调
     */
    public void addOnCallBack(String funcName, Callback callback) {
        mBackFunctionMap.put(funcName, callback);
    }

    /**
     * The singleton is created only when getInstance first touches this holder class, relying on
     * class initialization.
     */
    private static final class InstanceHolder {
        private static JavaHandler instance = new JavaHandler();
    }

    private JavaHandler() {

    }

    public static JavaHandler getInstance() {
        return InstanceHolder.instance;
    }

    public static final String TAG = "JavaHandler";

    public static void onGameInit() {
        printDebugLog("onGameInit");
        onEvent("onGameInit", null);
    }

    public static void onGameStart() {
        printDebugLog("onGameStart");
    }

    public static void onGamePause() {
        printDebugLog("onGamePause");
    }

    public static void onGameResume() {
        printDebugLog("onGameResume");
    }

    public static void logError(String jsContent) {
        printDebugLog("logError" + jsContent);
    }

    public static void onInitialize(String cpKey, String gameId) {
        printDebugLog("onInitialize cpKey:" + cpKey + ", gameId:" + gameId);
    }

    public static void onPKStart(String jsContent) {
        printDebugLog("onPKStart" + jsContent);
        // Sets the shared GamePlayingState loading flag as soon as the match starts.
        GamePlayingState.StateHolder.getInstance().loading = true;
    }

    public static void onPKLoading(String jsContent) {
        printDebugLog("onPKLoading" + jsContent);
    }

    public static void onPKExceptionFinish(String jsContent) {
        printDebugLog("onPKExceptionFinish" + jsContent);
        // The cast expects the current Cocos context to be a CocosGameActivity; the activity is
        // finished only if it is not already finishing.
        CocosGameActivity activity = (CocosGameActivity) CocosGameActivity.getContext();
        if (!activity.isFinishing()) {
            activity.finishSelf();
        }
    }

    public static void onPKLoadFail(String jsContent) {
        printDebugLog("onPKLoadFail" + jsContent);
    }

    public static String onPKFinish(String jsContent) {
        printDebugLog(jsContent);
        // zip emits only when both sources emit. If the stored game info fails verification,
        // switchIfEmpty turns the empty result into an error. A parse exception is also an error,
        // and then the result page opens with null and nothing is saved. The first subscribeOn(io)
        // is the one nearest the source, so the DB query, parsing and counting run on io. The page
        // is opened on main after observeOn, and the save runs on io after the second observeOn.
        // The method returns before any of this finishes.
        Observable.zip(buildGameInfoBeanObservable(),
                        buildGameResultBeanObservable(jsContent),
                        (gameVsScore, gameResult) -> {
                            return countGameVsScroe(gameVsScore, gameResult);
                        })
                .switchIfEmpty(Observable.error(new IllegalStateException("no game result")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> {
                    // Runs on the main thread, opening the result page with the computed counters
                    // before the save starts.
                    gotoResultPage(o);
                })
                .doOnError((Consumer<Throwable>) e -> {
                    gotoResultPage(null);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(o -> {
                    // Runs on io after the result page was started; the error handler only prints
                    // the exception.
                    updateScroeToSql(o);
                }, e -> {
                    printExceptionStrack(e);
                });

        // This fixed string is the synchronous reply to JS, whatever the outcome of the pipeline.
        return "onPkFinish";
    }

    public static String onGameExtraInfo(String jsContent) {
        // The finished flag is set even when no activity or game info exists and an empty string
        // is returned.
        GamePlayingState.StateHolder.getInstance().finished = true;
        if (CocosGameActivity.getContext() != null) {
            PlayGameInfoBean bean = ((CocosGameActivity) CocosGameActivity.getContext()).session.gameInfo;
            if (bean != null) {
                printDebugLog("bean:" + bean.getGameId() + "," + bean.getRoomId());
                RequestParamsHolder holder = new RequestParamsHolder(new DefaultRequestParams());
                // The domain and port come from JVM system properties, falling back to
                // "gameserver.example" and "80" when unset.
                holder.requestParams.setWebsocketDomain(System.getProperty("JavaHandler.websocketDomain", "gameserver.example"));
                holder.requestParams.setPort(System.getProperty("JavaHandler.websocketPort", "80"));
                holder.requestParams.setRoomId(bean.getRoomId());
                holder.requestParams.setGameId(bean.getGameId());
                holder.requestParams.setPostPlayer(bean.getPlayer());
                // The extra section is enabled only for AI matches, and the AI level and matched
                // player are filled in only then.
                holder.requestParams.setExtraEnabled(bean.isAI());
                if (bean.isAI()) {
                    holder.requestParams.setAiLevel(bean.getAiLv());
                    holder.requestParams.setExtraPlayer(bean.getMatchPlayer());
                }
                // The socket info built from these params is serialized with Gson and returned to
                // JS as a string.
                String json = new Gson().toJson(holder.requestParams.buildSocketInfo());

                printDebugLog(json);
                return json;
            } else {
                printDebugLog("current bean is null, please check it");
            }
        }
        // Returned when there is no Cocos activity or its session holds no game info.
        return "";
    }

    public static void actionLoadAd(String param1, String param2) {
        printDebugLog("actionLoadAd");
    }

    public static void actionHasAd(String param1, String param2) {
        printDebugLog("actionHasAd");
    }

    public static void actionShowAd(String param1, String param2) {
        printDebugLog("actionShowAd");
    }

    public static String actionSayHello(String param) {
        // A Toast has to be shown from the main looper, so it is posted, while "Hello" goes back
        // to JS at once.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(
                        MelraTecApplication.getInstance(),
                        "JS call java:Say Hello World",
                        Toast.LENGTH_LONG).show();
            }
        });
        return "Hello";
    }

    /**
     * Parameters are copied into finals for the anonymous Runnable. The event is sent on the main
     * thread, and a RemoteException is only printed, dropping the event.
     */
    private static void onEvent(String name, String param) {
        final String eventName = name;
        final String eventStr = param;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    GamePlayingManager.getInstance().getGameState().sendStringEvent(eventName, eventStr);
                } catch (RemoteException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Same steps as onEvent: post to the main looper and send the string event, printing any
     * RemoteException.
     */
    private static void onEventEx(String name, String param) {
        final String eventName = name;
        final String eventStr = param;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    GamePlayingManager.getInstance().getGameState().sendStringEvent(eventName, eventStr);
                } catch (RemoteException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Only the text before the first '_' selects the callback; for example, "onShare_3" runs the
     * callback registered as "onShare". Unregistered names are ignored. The callback stays in the
     * map after it runs, so a repeated call runs it again.
     */
    public static void onCallback(String name) {
        final String[] arr = name.split("_");
        if (mBackFunctionMap.containsKey(arr[0])) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBackFunctionMap.get(arr[0]).execute();
                }
            });
        }
    }

    private static void printDebugLog(String message) {
        Logger.isLoggable();
    }

    /**
     * A missing record (isUidEmpty) counts as 0 for both counters; score always derives from
     * loseScore and level from winScore. Example with winScore 2 and loseScore 5: "win" gives
     * score 6 and level 2, "lose" gives level 3 and score 5, and any other result gives level 3
     * and score 6. The same GameResult object is changed and returned.
     */
    private static GameResultParser.GameResult countGameVsScroe(
            GameVsScore gameVsScore, GameResultParser.GameResult gameResult) {
        if (Logger.isLoggable()) {
            new StringBuilder("queryDB is Empty　gamevsScoreBean: ").append(gameVsScore.isUidEmpty());
        }

        switch (gameResult.result) {
            case "win":
                //赢了：score加一
                gameResult.score = (gameVsScore.isUidEmpty() ? 0 : gameVsScore.loseScore) + 1;
                //level不变
                gameResult.level = gameVsScore.isUidEmpty() ? 0 : gameVsScore.winScore;
                break;
            case "lose":
                //输了：level加一
                gameResult.level = (gameVsScore.isUidEmpty() ? 0 : gameVsScore.winScore) + 1;
                //score不变
                gameResult.score = gameVsScore.isUidEmpty() ? 0 : gameVsScore.loseScore;
                break;
            default:
                //其他结果两项都加一
                gameResult.level = (gameVsScore.isUidEmpty() ? 0 : gameVsScore.winScore) + 1;
                gameResult.score = (gameVsScore.isUidEmpty() ? 0 : gameVsScore.loseScore) + 1;
                break;
        }
        return gameResult;
    }


    /**
     * gameInfo is read once, when the pipeline is built. If verification fails the observable is
     * empty, otherwise the map loads the score record keyed by the matched opponent's uid.
     */
    private static Observable<GameVsScore> buildGameInfoBeanObservable() {
        return Observable
                .just(GamePlayingState.StateHolder.getInstance().gameInfo)
                .filter((Predicate<PlayGameInfoBean>) bean -> {
                    return verifyPlayGameInfoBean(bean);
                })
                .map(bean -> {
                    return GameVsScoreDao.getInstance().query2(
                            bean.getMatchPlayer().getUid());
                });
    }

    /**
     * jsContent is parsed when the pipeline is subscribed, so on the io thread chosen in
     * onPKFinish, and an exception from the parser becomes the zip's error.
     */
    private static Observable<GameResultParser.GameResult> buildGameResultBeanObservable(
            String jsContent) {
        return Observable
                .just(jsContent)
                .map(s -> {
                    return GameResultParser.getInstance().parseResult(s);
                })
                .filter((Predicate<GameResultParser.GameResult>) gameResult -> {
                    return verifyResultBean(gameResult);
                });
    }

    private static void printExceptionStrack(Throwable e) {
        if (Logger.isLoggable()) {
            new StringBuilder("printExceptionStrack: ").append(e.getMessage());
        }
        ThrowableExtension.printStackTrace(e);
    }

    /**
     * Starts the result screen with the shared game info and the result, which is null after a
     * failure, then finishes the game activity. Nothing happens when there is no activity or it is
     * already finishing, so a second call does nothing.
     */
    private static void gotoResultPage(GameResultParser.GameResult gameResult) {
        if(CocosGameActivity.getContext()!=null){
            CocosGameActivity cocosGameActivity = (CocosGameActivity) CocosGameActivity.getContext();
            if (!cocosGameActivity.isFinishing()) {
                CocosGameEmptyActivity.start(cocosGameActivity,
                        GamePlayingState.StateHolder.getInstance().gameInfo, gameResult);
                cocosGameActivity.finish();
            }
        }
    }

    /**
     * The record is queried again instead of reusing the one from the zip. Score is written to
     * loseScore and level to winScore; an empty record gets the opponent's uid and is inserted,
     * otherwise it is updated.
     */
    private static void updateScroeToSql(
            GameResultParser.GameResult result) {
        PlayGameInfoBean bean = GamePlayingState.StateHolder.getInstance().gameInfo;
        GameVsScore vs = GameVsScoreDao.getInstance()
                .query2(bean.getMatchPlayer().getUid());
        if (Logger.isLoggable()) {
            new StringBuilder("updateScroeToSql: ").append(vs.isUidEmpty());
        }
        vs.loseScore = result.score;
        vs.winScore = result.level;

        if (vs.isUidEmpty()) {
            vs.uid = bean.getMatchPlayer().getUid();
            GameVsScoreDao.getInstance().insert2(vs);
        } else {
            GameVsScoreDao.getInstance().update2(vs);
        }
    }

    /**
     * Rejects missing game info and info without a matched player, because that player's uid keys
     * the score record.
     */
    private static boolean verifyPlayGameInfoBean(PlayGameInfoBean bean) {
        if (Logger.isLoggable()) {
            new StringBuilder("verifyPlayGameInfoBean: ").append(bean.toString());
        }
        if (bean == null) {
            return false;
        }
        if (bean.getMatchPlayer() == null) {
            return false;
        }
        return true;
    }

    private static boolean verifyResultBean(GameResultParser.GameResult result) {
        return result != null;
    }
}
