/*
 * Stand-in for com.facebook.FacebookActivity (Facebook Android SDK 4.x core; not served by any registry), the screen
 * the SDK opens for login and share dialogs. Login signs in the Facebook account on the device (AccountManager
 * account type "com.facebook.auth.login", as the Facebook app registers it): it issues a fresh token for that
 * account, valid for 60 days, with the requested permissions; without such an account the login is cancelled.
 * Share posts the link for that account (or anonymously) and answers with a post id.
 * Both answer at once and finish; nothing is sent over the network.
 */
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    public static final String EXTRA_PERMISSIONS = "com.facebook.standin.permissions";
    public static final String EXTRA_TOKEN = "com.facebook.standin.token";
    public static final String EXTRA_APPLICATION_ID = "com.facebook.standin.application_id";
    public static final String EXTRA_USER_ID = "com.facebook.standin.user_id";
    public static final String EXTRA_NAME = "com.facebook.standin.name";
    public static final String EXTRA_EXPIRES = "com.facebook.standin.expires";
    public static final String EXTRA_LINK = "com.facebook.standin.link";
    public static final String EXTRA_POST_ID = "com.facebook.platform.extra.POST_ID";
    public static final String EXTRA_ERROR = "com.facebook.standin.error";

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        Intent request = getIntent();
        Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);
        Account account = accounts.length == 0 ? null : accounts[0];
        if (ACTION_SHARE.equals(request.getAction())) {
            String link = request.getStringExtra(EXTRA_LINK);
            if (link == null || !(link.startsWith("http://") || link.startsWith("https://"))) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "Must provide a valid content URL"));
            } else {
                String owner = account == null ? "0" : userIdOf(account);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_POST_ID, owner + "_" + System.currentTimeMillis()));
            }
        } else if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent()
                    .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                    .putExtra(EXTRA_APPLICATION_ID, getPackageName())
                    .putExtra(EXTRA_USER_ID, userIdOf(account))
                    .putExtra(EXTRA_NAME, account.name)
                    .putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME_MS)
                    .putStringArrayListExtra(EXTRA_PERMISSIONS, request.getStringArrayListExtra(EXTRA_PERMISSIONS));
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** A stable numeric id per account name, as Facebook user ids are numeric. */
    private static String userIdOf(Account account) {
        return String.valueOf(100000000000000L + (account.name.hashCode() & 0x7fffffffL));
    }
}
