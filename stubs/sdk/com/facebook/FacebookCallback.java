/*
 * Stand-in for com.facebook.FacebookCallback (Facebook Android SDK 4.x core; not served by any registry).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
