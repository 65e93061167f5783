/*
 * Stand-in for com.facebook.login.LoginManager (Facebook Android SDK 4.x login; not served by any registry).
 * Login opens the stand-in FacebookActivity for a result under the Login request code; the result, handed to a
 * CallbackManager, sets the current access token and profile and reaches the registered FacebookCallback.
 */
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    private static volatile LoginManager instance;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }
        String error = data == null ? "Unexpected call to LoginManager.onActivityResult"
                : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        if (resultCode != Activity.RESULT_OK || error != null) {
            if (callback != null) {
                callback.onError(new FacebookException(error == null ? "Unexpected result code " + resultCode : error));
            }
            return true;
        }
        String userId = data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
        AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                data.getStringExtra(FacebookActivity.EXTRA_APPLICATION_ID), userId,
                data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS),
                new Date(data.getLongExtra(FacebookActivity.EXTRA_EXPIRES, 0L)));
        AccessToken.setCurrentAccessToken(token);
        String name = data.getStringExtra(FacebookActivity.EXTRA_NAME);
        // The SDK fetches the profile from the Graph API after login. Here it is built at once
        // from the account name, the first name being the text before the first space or @ ("Ann
        // Lee" gives "Ann").
        String firstName = name.split("[ @]")[0];
        Profile.setCurrentProfile(new Profile(userId, firstName, null, null, name, null));
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }

    /**
     * There is no check that the permissions are read permissions, where the SDK throws a
     * FacebookException for a publish permission.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(getLoginIntent(activity, permissions),
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(getLoginIntent(fragment.getActivity(), permissions),
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    private Intent getLoginIntent(Context context, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(context);
        return new Intent(context, FacebookActivity.class)
                .setAction(FacebookActivity.ACTION_LOGIN)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS,
                        new ArrayList<>(permissions == null ? Arrays.asList("public_profile") : permissions));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
