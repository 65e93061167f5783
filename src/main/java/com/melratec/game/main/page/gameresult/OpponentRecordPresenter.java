/*
 * Controls the opponent record page. onEnter takes the player and AI flag from OpponentRecordArgs
 * and shows the avatar and name. While no praise count is stored, it also posts an opponent-info
 * request carrying the saved user token. The request runs on the io scheduler and delivers on the
 * main thread, where OpponentInfoCallback fills the page and NoopCallback receives any error
 * without acting.
 */
package com.melratec.game.main.page.gameresult;

import android.app.Activity;

import com.c.debug.Logger;
import com.google.gson.JsonObject;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.game.model.PlayerModel;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.http.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class OpponentRecordPresenter extends PageController {
    /**
     * Set from the args in onEnter and read there for the avatar, name and uid.
     */
    PlayerModel playerModel;
    final OpponentRecordPage page;
    private final String tokenKey = "user_token";
    private Activity activity;
    private boolean isAi = false;
    /**
     * Written by OpponentInfoCallback. While it is 0, each onEnter sends a new request, so an
     * opponent whose real count is 0 is requested every time.
     */
    int praiseCount = 0;

    public OpponentRecordPresenter(BasePage page, Activity activity) {
        super(page);
        this.page = (OpponentRecordPage) page;
        this.activity = activity;
    }

    @Override
    final public Class getPageClass() {
        return OpponentRecordArgs.class;
    }

    @Override
    public final void onEnter(Screen args) {
        // Casts args to OpponentRecordArgs and calls methods on player, so the args must carry a
        // non-null player, as the two-argument constructor sets.
        this.playerModel = ((OpponentRecordArgs) args).player;
        this.isAi = ((OpponentRecordArgs) args).isAi;
        page.setFace(playerModel.getAvatarurl());
        page.setName(playerModel.getName());
        //关于面板开头的，没有才请求，有的就不请求了
        if (praiseCount == 0) {
            ApiClient apiClient = ApiClient.InstanceHolder.INSTANCE;
            GameAPI api = apiClient.createService(GameAPI.baseUrl, GameAPI.class);
            JsonObject map = new JsonObject();
            try {
                JsonObject data = new JsonObject();
                // Builds a body of the form {"data":{"uuid":uid,"isai":1}} for an AI opponent,
                // with isai 0 otherwise.
                data.addProperty("uuid", playerModel.getUid());
                data.addProperty("isai", isAi ? 1 : 0);
                map.add("data", data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), map.toString());
            // Network work runs on the io scheduler and the result is delivered on the main
            // thread, where the callback updates views.
            api.getOpponentInfo(getUserToken(), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OpponentInfoCallback(this), new NoopCallback(this));
        }
        // Runs once the request has started, not after it completes, so the page is entered before
        // the response arrives.
        super.onEnter(args);
    }

    /**
     * Returns the stored user token, or an empty string when none is saved; it is sent with the
     * opponent-info request.
     */
    final String getUserToken() {
        GlobalPref globalPref = GlobalPref.getInstance(1);
        String token = globalPref.getString2(tokenKey, "");
        this.getClass().getSimpleName();
        Logger.logDebug();
        return token;
    }

    public static class OpponentRecordArgs extends ScreenNode {
        private PlayerModel player;
        /**
         * Defaults to false, which the request sends as isai 0.
         */
        private boolean isAi = false;


        public OpponentRecordArgs() {

        }

        public OpponentRecordArgs(PlayerModel player, boolean isAi) {
            this.player = player;
            this.isAi = isAi;
        }
    }


}
