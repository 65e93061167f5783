/*
 * Gathers connection settings into a SocketInfoModel, login data into a PostDataModel and optional
 * bot-match data into an ExtraDataModel through setters. buildSocketInfo then stamps a timestamp
 * and nonce, attaches the post data (and the extra data when enabled), and signs the result. The
 * three models are created once and changed in place, so every build returns the same
 * SocketInfoModel instance, and values set after a build carry into the next one. Post-data
 * setters must be called before buildSocketInfo for their values to enter the signature.
 */
package com.melratec.game.main.game.request;

import android.text.TextUtils;

import com.c.debug.Logger;
import com.facebook.internal.Utility;
import com.google.gson.Gson;
import com.melratec.game.main.game.model.ExtraDataModel;
import com.melratec.game.main.game.model.PlayerModel;
import com.melratec.game.main.game.model.PostDataModel;
import com.melratec.game.main.game.model.SocketInfoModel;

import java.util.UUID;

public final class DefaultRequestParams extends RequestParams{

    // 连接socket 的参数
    private SocketInfoModel socketInfo;

    // 登录连接的参数
    private PostDataModel postData;

    // 机器人和人机匹配需要用到的数据
    private ExtraDataModel extraData;

    // 是否附带 extraData
    private boolean extraEnabled;

    /**
     * Extra data starts off, so a build leaves it out until setExtraEnabled(true) is called.
     */
    public DefaultRequestParams() {
        socketInfo = new SocketInfoModel();
        postData = new PostDataModel();
        extraData = new ExtraDataModel();
        extraEnabled = false;
    }

    @Override
    public final void setWebsocketDomain(String surl) {
        this.socketInfo.setWebsocketdomain(surl);
    }

    @Override
    public final void setPort(String port) {
        this.socketInfo.setPort(port);
    }

    @Override
    public final void setGameId(String gameId) {
        this.postData.setGameid(gameId);
    }

    @Override
    public final void setRoomId(String roomId) {
        this.postData.setRoomid(roomId);
    }

    @Override
    public final void setPostPlayer(PlayerModel player) {
        this.postData.setPlayer(player);
    }

    @Override
    public final void setExtraPlayer(PlayerModel player) {
        this.extraData.setPlayer(player);
    }

    @Override
    public final void setExtraEnabled(boolean enabled) {
        this.extraEnabled = enabled;
    }

    @Override
    public final void setAiLevel(int level) {
        this.extraData.setAiLv(level);
    }

    @Override
    public final SocketInfoModel buildSocketInfo() {
        // Whole seconds since the epoch, e.g. 123456789 ms becomes "123456".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // A random UUID with its dashes removed gives a 32-character hex nonce.
        String nonStr = UUID.randomUUID().toString().replaceAll("-", "");
        this.socketInfo.setTimestamp(timeStamp);
        this.socketInfo.setNonstr(nonStr);
        this.postData.setChannelid("guangzhou1");
        // Post data is attached by reference, and extra data only when enabled; with it disabled,
        // extra data attached by an earlier build stays on the socket info, since nothing here
        // clears it.
        this.socketInfo.setPost_data(this.postData);
        if (this.extraEnabled) this.socketInfo.setExtraData(this.extraData);

        String jsonStr = null;
        // postData is set in the constructor and never reassigned, so it is serialized here,
        // including the channel id just set.
        if (postData != null) {
            jsonStr = new Gson().toJson(postData);
        }
        // 签名原文：时间戳 + 随机串 + post_data 的 JSON
        String preSign = timeStamp + nonStr + (TextUtils.isEmpty(jsonStr) ? "" : jsonStr);
        if (Logger.isLoggable()) {
            new StringBuilder("getSignStr-->").append(preSign);
        }
        // The signature is the MD5 hash of timestamp, nonce and post-data JSON joined in that
        // order; extra data, domain and port are not covered.
        String sign = Utility.md5hash(preSign);
        Logger.isLoggable();
        this.socketInfo.setSign(sign);
        return socketInfo;
    }

}
