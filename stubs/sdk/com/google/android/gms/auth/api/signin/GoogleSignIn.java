/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth; not served by any registry).
 * The last signed-in account is kept in the shared preferences the stand-in sign-in screen writes.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /**
     * The options are ignored here, while the SDK uses them to decide what the account carries,
     * such as an ID token or email.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String json = SignInHubActivity.storage(context).getString(SignInHubActivity.KEY_DEFAULT_ACCOUNT, null);
        try {
            return json == null ? null : GoogleSignInAccount.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(SignInHubActivity.STATUS_INTERNAL_ERROR, "no sign-in result"));
        }
        int status = data.getIntExtra(SignInHubActivity.EXTRA_STATUS, SignInHubActivity.STATUS_INTERNAL_ERROR);
        String json = data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT);
        if (status != SignInHubActivity.STATUS_SUCCESS || json == null) {
            return Tasks.forException(new ApiException(status, "sign-in failed"));
        }
        try {
            return Tasks.forResult(GoogleSignInAccount.fromJson(json));
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(SignInHubActivity.STATUS_INTERNAL_ERROR, e.getMessage()));
        }
    }
}
