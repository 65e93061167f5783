/*
 * Wraps one mutable RequestParams reference that callers can read or replace.
 */
package com.melratec.game.main.game.request;

public final class RequestParamsHolder {

    public RequestParams requestParams = null;

    public RequestParamsHolder(RequestParams requestParams) {
        this.requestParams = requestParams;
    }
}
