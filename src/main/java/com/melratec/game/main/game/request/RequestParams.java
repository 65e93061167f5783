/*
 * Declares setters that fill in connection, login and bot-match parameters, and buildSocketInfo,
 * which turns those values into a SocketInfoModel.
 */
package com.melratec.game.main.game.request;

import com.melratec.game.main.game.model.PlayerModel;
import com.melratec.game.main.game.model.SocketInfoModel;

/**
 * Description: 连接的请求参数
 */
public abstract class RequestParams {

    /**
     * Implementations assemble the final socket parameters from the values set before this call.
     */
    public abstract SocketInfoModel buildSocketInfo();

    public abstract void setWebsocketDomain(String surl);

    public abstract void setPort(String port);

    public abstract void setGameId(String gameId);

    public abstract void setRoomId(String roomId);

    public abstract void setPostPlayer(PlayerModel player);

    public abstract void setExtraPlayer(PlayerModel player);

    public abstract void setExtraEnabled(boolean enabled);

    public abstract void setAiLevel(int level);
}
