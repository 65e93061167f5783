/*
 * Stand-in for com.google.android.gms.auth.api.signin.internal.SignInHubActivity (play-services-auth; not served by
 * any registry), the screen GoogleSignInClient.getSignInIntent() opens. It signs in the first Google account on the
 * device (AccountManager account type "com.google"): a stable numeric id from the account name and the name before
 * '@' as display name. That account becomes the last signed-in account. Without a Google account on the device the
 * sign-in is cancelled (status 12501). It answers at once and finishes; nothing is sent over the network.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInHubActivity extends Activity {
    public static final String KEY_DEFAULT_ACCOUNT = "defaultGoogleSignInAccount";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_STATUS = "googleSignInStatus";
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_INTERNAL_ERROR = 8;
    public static final int STATUS_SIGN_IN_CANCELLED = 12501;

    public static SharedPreferences storage(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, STATUS_SIGN_IN_CANCELLED));
            finish();
            return;
        }
        String email = accounts[0].name;
        JSONObject account = new JSONObject();
        try {
            account.put("id", String.valueOf(100000000000000000L + (email.hashCode() & 0x7fffffffL)));
            account.put("displayName", email.split("@")[0]);
        } catch (JSONException e) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_STATUS, STATUS_INTERNAL_ERROR));
            finish();
            return;
        }
        storage(this).edit().putString(KEY_DEFAULT_ACCOUNT, account.toString()).apply();
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_STATUS, STATUS_SUCCESS).putExtra(EXTRA_ACCOUNT, account.toString()));
        finish();
    }
}
