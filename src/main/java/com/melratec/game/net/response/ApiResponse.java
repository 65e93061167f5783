/*
 * Generic envelope for a server reply, mapped by Gson from msg, data and status; status keeps
 * Integer.MIN_VALUE when the field is absent, and only 100 counts as success.
 */
package com.melratec.game.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * @param <T> data field type
 */
public class ApiResponse<T> {

    @SerializedName(value = "msg")
    public String message;

    @SerializedName(value = "data")
    public T data;

    @SerializedName(value = "status")
    public int status = Integer.MIN_VALUE;
    public boolean ready = false;

    public final boolean isSuccess() {
        return status == 100;
    }
}
