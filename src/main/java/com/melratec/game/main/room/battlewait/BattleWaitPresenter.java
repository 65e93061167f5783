/*
 * Runs the battle-wait screen: onEnter reads the game, match result, mode and tag from the screen
 * parameters and takes one of two paths. In mode 1 it checks the session and network and posts a
 * create-room request with the game id and user uuid. It shows the returned room name on the page,
 * then chains a match-wait request as host for that room. When a response names both players, it
 * shows the opponent and launches the match 1.5 seconds later. In mode 2 it uses the match result
 * passed in, shows the opponent and launches after 300 ms. The disposable of the chained requests
 * is kept so onLeave can dispose it.
 */
package com.melratec.game.main.room.battlewait;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alterel.security.util.NetworkUtils;
import com.c.debug.Logger;
import com.google.gson.JsonObject;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.battle.BattleInfo;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.http.ApiClient;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.utils.UserSession;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class BattleWaitPresenter extends PageController {

    /**
     * The page given to the constructor, cast to BattleWaitPage; every view update in this class
     * goes through it.
     */
    final BattleWaitPage page18;
    GameBean game;
    private String sourceTag;
    private retrofit2.Call<JsonObject> matchSubscription;
    /**
     * Set in onSubscribe of the create-then-wait chain, so disposing it in onLeave stops whichever
     * request is in flight and drops its later callbacks.
     */
    private Disposable matchWait;
    private int mode;
    private ApiResponse<BattleInfo> matchResult;
    /**
     * Written on the main thread when the create-room response arrives and read by the match-wait
     * builder and by onError. It stays null until a room is created.
     */
    String roomName;

    /**
     * Screen node that onEnter reads. The public constructor fixes mode to 1; matchResult is
     * public so a caller can fill it for the mode 2 path.
     */
    public static class BattleWaitParams extends ScreenNode {
        public GameBean game;
        public ApiResponse<BattleInfo> matchResult;
        private String sourceTag;
        private int mode;

        // 用于使用game创建房间开始匹配
        public BattleWaitParams(GameBean game) {
            this.game = game;
            this.mode = 1;
        }

    }

    public BattleWaitPresenter(BasePage page) {
        super(page);
        // A page of any other type fails here with ClassCastException.
        this.page18 = (BattleWaitPage) page;
    }

    @Override
    public Class getPageClass() {
        return BattleWaitParams.class;
    }

    @Override
    public void onEnter(Screen screen) {
        super.onEnter(screen);
        // The screen must be a BattleWaitParams; all presenter state below is copied from it on
        // each entry.
        final BattleWaitParams params = (BattleWaitParams) screen;
        this.game = params.game;
        this.matchResult = params.matchResult;
        this.mode = params.mode; //根据该参数来选择分支创建房间( mode = 1 ) or 开始匹配( mode = 2 )
        this.sourceTag = params.sourceTag;

        // 本地创建房间开始匹配
        if (this.mode == 1) {
            try {
                // Runs before any request. Anything it throws is caught by the outer catch, which
                // prints the stack trace and toasts the message.
                UserSession.getInstance().requireUserInfo();
                // With no network, a toast is shown and nothing is subscribed, so matchWait keeps
                // its earlier value (null on first entry).
                if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                    BattleWaitPage.showNoNetworkToast();
                    return;
                }
                ApiClient client = ApiClient.InstanceHolder.INSTANCE;
                final GameAPI api = ApiClient.createService(GameAPI.baseUrl, GameAPI.class);
                final JSONObject postParam = new JSONObject();
                JSONObject data = new JSONObject();
                // A failed put is only logged; the request still goes out with whatever fields
                // were added.
                try {
                    data.put("gameid", this.game.getGameid());
                    data.put("uuid", UserSession.getInstance().getUuid());
                    postParam.put("data", data);
                } catch (Exception e) {
                    e.getMessage();
                    Logger.logInfo();
                }
                final RequestBody body = RequestBody.create(MediaType.parse("application/json"), postParam.toString());
                Observable<JsonObject> observable = api.createRoomAndMatchRx(body);
                Logger.logDebug();

                // Threads: the create request runs on io, and doOnNext/doOnError run on the main
                // thread so setRoomId touches views there. The switch back to io lets flatMap
                // build and start the wait request off the main thread, and the last observeOn
                // puts the Observer callbacks on the main thread.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<JsonObject>() {
                            @Override
                            public void accept(JsonObject response) {
                                if (response != null) {
                                    // A response without a data object or room_name throws here.
                                    // The error passes down through doOnError and reaches the
                                    // Observer's onError while roomName is still null.
                                    JsonObject data = response.getAsJsonObject("data");
                                    roomName = data.get("room_name").getAsString();
                                    new StringBuilder("create room success :").append(roomName);
                                    Logger.logVerbose();
                                    page18.setRoomId(roomName);
                                }
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                ToastManager.show("创建房间失败，请稍后重试");
                            }
                        })
                        .observeOn(Schedulers.io())
                        .flatMap(new Function<JsonObject, Observable<ApiResponse<BattleInfo>>>() {
                            @Override
                             public Observable<ApiResponse<BattleInfo>> apply(JsonObject response) {
                                return buildMatchWaitRequest(); // 创建房间后发起match wait请求，等待匹配到对手
                            }

                            // Sends gameid, room_name, uuid and is_host true, since this client
                            // created the room it waits in.
                            private Observable<ApiResponse<BattleInfo>> buildMatchWaitRequest() {
                                // build match wait request
                                final JSONObject postParam = new JSONObject();
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("gameid", game.getGameid());
                                    data.put("room_name", roomName);
                                    data.put("uuid", UserSession.getInstance().getUuid());
                                    data.put("is_host", true);
                                    postParam.put("data", data);
                                } catch (Exception e) {
                                    new StringBuilder("apply: flatMap error").append(e.getMessage());
                                    Logger.logInfo();
                                }
                                new StringBuilder("apply:wait to match :").append(postParam.toString());
                                Logger.logDebug();
                                final RequestBody body = RequestBody.create(MediaType.parse("application/json"), postParam.toString());
                                return api.matchWaitRx(body);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ApiResponse<BattleInfo>>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                matchWait = disposable;
                            }

                            @Override
                            public void onNext(ApiResponse<BattleInfo> data) {
                                new StringBuilder("onNext: ").append(data).append(" ").append(data.data);
                                Logger.logDebug();
                                if (data != null && data.data != null) {
                                    UserInfo player1 = data.data.player1;
                                    UserInfo player2 = data.data.player2;
                                    final int gameId =  data.data.gameId;
                                    final String roomId = data.data.roomId;
                                    if (player1 != null && player2 != null) {
                                        final UserInfo opponent = player1.uuid.equals(UserSession.getInstance().getUuid()) ? player2 : player1;
                                        String url = opponent.avatar;
                                        String nickname = opponent.nickname;
                                        page18.showOpponent(url, nickname);
                                        Toast.makeText(MelraTecApplication.getInstance().getApplicationContext(),
                                                "match success : roomid : " + roomName, Toast.LENGTH_SHORT).show();

                                        // The launch runs 1500 ms later on the main looper, after
                                        // the opponent is shown. The Runnable is not tied to
                                        // matchWait, so disposing the chain in onLeave does not
                                        // cancel it.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            public void run() {
                                                GameLauncher.startMatch(game, opponent, String.valueOf(gameId),roomId);
                                            }
                                        }, 1500);

                                    } else {
                                        // If either player is missing, nothing is shown or
                                        // launched and the page keeps its waiting state.
                                        if (player1 == null)  Logger.logInfo();
                                        if (player2 == null)  Logger.logInfo();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                new StringBuilder("match info : ").append(e.getMessage());
                                Logger.logVerbose();
                                // A non-null roomName means creation succeeded, so this toast
                                // reports a failed match wait rather than a failed creation.
                                if (roomName != null) {
                                    ToastManager.show("匹配失败，请稍后重试");
                                }
                            }

                            @Override
                            public void onComplete() {
                                Logger.logVerbose();
                            }
                        });
            } catch (Exception t) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(t);
                ToastManager.show(t.getMessage());
            }

        // 使用传入的匹配结果开始游戏
        } else if (this.mode == 2) {
            try {
                UserSession.getInstance().requireUserInfo();
                if (this.matchResult != null && matchResult.data != null) {
                    UserInfo player1 = matchResult.data.player1;
                    UserInfo player2 = matchResult.data.player2;
                    final int gameId = matchResult.data.gameId;
                    final String roomId = matchResult.data.roomId;
                    if (player1 != null && player2 != null) {
                        final UserInfo opponent = player1.uuid.equals(UserSession.getInstance().getUuid()) ? player2 : player1;
                        String url = opponent.avatar;
                        String nickname = opponent.nickname;
                        page18.showOpponent(url, nickname);
                        // The room label shows the source tag from the parameters, not a room
                        // name.
                        page18.setRoomId(this.sourceTag);
                        Toast.makeText(MelraTecApplication.getInstance().getApplicationContext(), "match success : roomName : " + roomName, Toast.LENGTH_SHORT).show();
                        // Same launch as mode 1, but after 300 ms because no network round trip
                        // precedes it.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                GameLauncher.startMatch(game, opponent, String.valueOf(gameId), roomId);
                            }
                        },300);
                    } else {
                        if (player1 == null) {
                            Logger.logInfo();
                        }
                        if (player2 == null) {
                            Logger.logInfo();
                        }
                    }
                }
            } catch (Exception t) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(t);
                ToastManager.show(t.getMessage());
            }
        }
    }

    @Override
    public void onStop() {
        if (matchSubscription != null && !matchSubscription.isCanceled()) {
            matchSubscription.cancel();
        }
        super.onStop();
    }

    @Override
    public void onLeave() {
        // Leaving the page drops the room request and the match wait; entering again starts them.
        if (matchWait != null) {
            matchWait.dispose();
        }
        super.onLeave();
    }
}
