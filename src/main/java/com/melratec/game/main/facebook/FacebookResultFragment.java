/*
 * Headless fragment that owns the Facebook login callback chain. onCreate initialises the SDK if
 * needed, creates a CallbackManager and registers a callback on the LoginManager. onActivityResult
 * forwards results to that manager, which calls the callback. On success, a Graph "me" request
 * fetches the name and id; the name and a profile picture address are then stored in GlobalPref
 * and passed to the listener. Each outcome notifies the listener at most once and then clears it,
 * so a listener must be set again for every login attempt.
 */
package com.melratec.game.main.facebook;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.c.debug.Logger;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.sp.GlobalPref;

import app.antivirus.common.ui.SafeToast;

import org.json.JSONObject;

/**
 * onCreate, onResult, for FacebookLogin
 */
public final class FacebookResultFragment extends Fragment {
    private final String TAG = "FbOnResultFragment";
    /**
     * Created in onCreate; onActivityResult uses it, so results can only be handled after onCreate
     * has run.
     */
    private CallbackManager callbackManager = null;
    public FacebookLoginListener listener = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained, so after a configuration change a new instance is created with a new
        // CallbackManager and no listener.
        this.setRetainInstance(false);

        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this.getActivity().getApplicationContext());
        }

        callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public final void onSuccess(LoginResult object) {
                final AccessToken loginResult = object.getAccessToken();
                // A missing token or an empty user id counts as failure: a toast is shown and
                // onError fires, and no Graph request is made.
                final String fbUserId = loginResult == null ? null : loginResult.getUserId();
                if (TextUtils.isEmpty(fbUserId)) {
                    SafeToast.makeText(MelraTecApplication.getInstance(), "Logged in failed, please try again later",
                            Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onError();
                        listener = null;
                    }
                    return;
                }
                // The Graph request runs asynchronously. This onSuccess only starts the lookup;
                // the listener learns the final result in onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(loginResult, new GraphRequest.GraphJSONObjectCallback() {

                    private final boolean showSuccessToast= false;

                    @Override
                    public final void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph call returned no data, and it is reported
                        // as an error without touching GlobalPref.
                        if (object == null) {
                            Logger.logInfo();
                            if (listener != null) {
                                listener.onError();
                                listener = null;
                            }
                            return;
                        }
                        try {
                            String userId = object.optString("id");
                            String userName = object.optString("name");

                            // An empty Graph id falls back to the access token's user id, which
                            // onSuccess has already checked is not empty.
                            if (TextUtils.isEmpty(userId) && loginResult != null) {
                                if (!TextUtils.isEmpty(loginResult.getUserId())) {
                                    userId = loginResult.getUserId();
                                } else {
                                    userId = fbUserId;
                                }
                            }
                            // Builds the large profile picture address from the user id; for
                            // example, id 42 gives a path ending in /42/picture?type=large.
                            String userFace = "https://graph.facebook.com/" + userId + "/picture?type=large";

                            // The name and picture address are written under fb_user_name and
                            // fb_user_face_url in GlobalPref instance 0 before the listener is
                            // called.
                            GlobalPref.getInstance(0).writeValue("fb_user_name", userName);
                            GlobalPref.getInstance(0).writeValue("fb_user_face_url", userFace);
                            new StringBuilder("Logged in successfully! userName=").append(userName)
                                    .append(",userFace=").append(userFace);
                            Logger.logDebug();

                            if (listener != null) {
                                listener.onSuccess(userName, userFace);
                                listener = null;
                            }
                            if (showSuccessToast) {
                                showLoginSuccess();
                            }
                        } catch (Exception e) {
                            if (showSuccessToast) {
                                showLoginFailed();
                            }
                            // Any exception while reading the reply or saving the values is
                            // reported to the listener as an error.
                            Logger.logInfo();
                            if (listener != null) {
                                listener.onError();
                                listener = null;
                            }
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Asks for name, id, first_name and email, although only name and id are read in
                // onCompleted.
                parameters.putString("fields", "name,id,first_name,email");
                request.setParameters(parameters);
                request.executeAsync();
                Logger.isLoggable();
            }

            @Override
            public final void onCancel() {
                Logger.isLoggable();
                // A cancel shows no toast, unlike onError, which shows the failure toast before
                // notifying the listener.
                if (listener != null) {
                    listener.onCancel();
                    listener = null;
                }
            }

            @Override
            public final void onError(FacebookException error) {
                Logger.isLoggable();
                showLoginFailed();
                if (listener != null) {
                    listener.onError();
                    listener = null;
                }
            }
        };
        // Registers the login callback for the login request code
        loginManager.registerCallback(callbackManager, callback);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results must be forwarded to callbackManager; without this step the registered
        // Facebook callback never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toasts use the application instance, so they can be shown even when the fragment is
     * detached.
     */
    static void showLoginSuccess() {
        SafeToast.makeText(MelraTecApplication.getInstance(), "Logged in successfully", Toast.LENGTH_SHORT).show();
    }

    static void showLoginFailed() {
        SafeToast.makeText(MelraTecApplication.getInstance(), "Logged in failed, please try again later",
                Toast.LENGTH_SHORT).show();
    }
}
