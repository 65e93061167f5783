/*
 * Gson model of a player profile, Serializable so it can be passed between components. isAiPlayer
 * tells computer players apart from other players by the type field.
 */
package com.melratec.game.main.battle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * uuid
     */
    @SerializedName("uuid")
    public String uuid;

    /**
     * nickname
     */
    @SerializedName("nickname")
    public String nickname;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("sex")
    public int sex;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("address")
    public String address;

    @SerializedName("type")
    public int type;

    /**
     * Package-private like platformUuid, so code outside this package sees its value only through
     * toString.
     */
    @SerializedName("gameinfo")
    String gameInfo;

    @SerializedName("platform_type")
    public int platformType;

    @SerializedName("platform_uuid")
    String platformUuid;

    @SerializedName("playerid")
    public int playerId;

    @SerializedName("ailevel")
    public int aiLevel;


    @Override
    public String toString() {
        // Some labels differ from the field names: avatar prints as avaterUrl and platformType as
        // platform. birthday, address, playerId and aiLevel are left out.
        return "UserInfo{" +
                "uuid='" + uuid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avaterUrl='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", type='" + type + '\'' +
                ", gameInfo='" + gameInfo + '\'' +
                ", platform='" + platformType + '\'' +
                ", platformUuid='" + platformUuid + '\'' +
                '}';
    }

    /**
     * Only type 2 returns true. Any other value returns false, including the default 0 when the
     * key is absent from the JSON.
     */
    public final boolean isAiPlayer() {
        return type == 2;
    }
}
