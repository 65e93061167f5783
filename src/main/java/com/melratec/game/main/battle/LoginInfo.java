/*
 * Gson model of a login reply that holds the session token and the user's profile, and is
 * Serializable so it can be passed between components.
 */
package com.melratec.game.main.battle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class LoginInfo implements Serializable {

    @SerializedName("token")
    public String token;

    @SerializedName("user_info")
    public UserInfo userInfo;
}
