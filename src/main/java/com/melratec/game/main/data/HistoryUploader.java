/*
 * Reports one game session to the server as fire-and-forget. uploadHistory wraps gid, roomid,
 * state and the detail array as {"data":{"game_info":{...}}} and sends it with the stored user
 * token through GameAPI. Both the response and any error are discarded. Callers share one lazily
 * created instance.
 */
package com.melratec.game.main.data;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.http.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HistoryUploader {

    private static HistoryUploader instance;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static HistoryUploader getInstance() {
        if (instance == null) {
            synchronized (HistoryUploader.class) {
                if (instance == null) {
                    instance = new HistoryUploader();
                }
            }
        }
        return instance;
    }

    private HistoryUploader() {
    }

    public void uploadHistory(int gid, String roomid, int state, JsonArray detail) {
        GameAPI service = ApiClient.createService(GameAPI.baseUrl, GameAPI.class);
        JsonObject rootMap = new JsonObject();
        try {
            JsonObject jsonMap = new JsonObject();
            jsonMap.addProperty("roomid", roomid);
            jsonMap.addProperty("gid", gid);
            jsonMap.addProperty("state", state);
            jsonMap.add("detail", detail);
            JsonObject container = new JsonObject();
            container.add("game_info", jsonMap);
            rootMap.add("data", container);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        // The whole JSON tree is serialized by toString here, so later changes to detail do not
        // reach this request.
        RequestBody body =
                RequestBody.create(MediaType.parse("Content-Type, application/json"), rootMap.toString());
        GlobalPref info = GlobalPref.getInstance(1);
        // The token is read from GlobalPref instance 1 under "user_token" with "" as the fallback
        // argument; the request runs on the io scheduler and its outcome is delivered on the main
        // thread.
        service.uploadHistoryGameOrResult(info.getString2("user_token", ""), body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object apiResponse)
                            throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable)
                            throws Exception {
                    }
                });
    }
}
