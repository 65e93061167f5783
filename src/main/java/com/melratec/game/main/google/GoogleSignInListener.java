/*
 * Callback contract for GoogleSignInFragment, with one method for each outcome of a sign-in
 * attempt.
 */
package com.melratec.game.main.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface GoogleSignInListener {
    /**
     * 登录成功后返回用户的所有信息
     *
     * @param acct
     */
    void onSuccess(GoogleSignInAccount acct);

    void onCancel();

    /**
     * Receives either an ApiException status code or 10003 when the sign-in task yields no
     * account.
     */
    void onError(int statusCode);
}
