package com.melratec.game.main.facebook;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.c.debug.Logger;
import com.facebook.e_2;
import com.facebook.g_2;
import com.facebook.j;
import com.facebook.login.m;
import com.facebook.login.m$1;
import com.facebook.login.o;
import com.facebook.n;
import com.facebook.q;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.sp.GlobalPref;

import app.antivirus.common.ui.SafeToast;

import org.json.JSONObject;

/**
 * onCreate, onResult, for FacebookLogin
 */
public final class FacebookResultFragment extends Fragment {
    private final String TAG = "FbOnResultFragment";
    private e_2 callbackManager = null;
    /**
     * Cleared after any outcome is delivered, so each listener hears at most one result; set it
     * again before every login.
     */
    public FacebookLoginListener listener = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained, so a recreated activity gets a new instance and the listener set on the
        // old one is lost.
        this.setRetainInstance(false);

        if (!n.a()) {
            n.a(this.getActivity().getApplicationContext());
        }

        callbackManager = new com.facebook.internal.e_2();
        m loginManager = m.a();
        g_2 callback = new g_2() {
            @Override
            public final void a(Object object) {
                // A missing result or an empty id is reported as an error with a toast, and no
                // profile request is made.
                final com.facebook.a_2 loginResult = ((o) object).a;
                final String fbUserId = loginResult == null ? null : loginResult.d;
                if (TextUtils.isEmpty(fbUserId)) {
                    SafeToast.makeText(MelraTecApplication.getInstance(), "Logged in failed, please try again later",
                            Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onError();
                        listener = null;
                    }
                    return;
                }
                // Success is reported only once the profile reply below is handled.
                q request = q.a(loginResult, new q.c_2() {

                    // Always false, so neither the success nor the failure toast below is shown.
                    private final boolean showSuccessToast= false;

                    @Override
                    public final void a(JSONObject object) {
                        // A null profile reply counts as an error.
                        if (object == null) {
                            Logger.logInfo();
                            if (listener != null) {
                                listener.onError();
                                listener = null;
                            }
                            return;
                        }
                        try {
                            // optString gives an empty string for a missing key, so userName may
                            // be empty and is still stored and passed on.
                            String userId = object.optString("id");
                            String userName = object.optString("name");

                            // An empty id falls back to loginResult.h, then to fbUserId, which was
                            // already checked to be non-empty.
                            if (TextUtils.isEmpty(userId) && loginResult != null) {
                                if (!TextUtils.isEmpty(loginResult.h)) {
                                    userId = loginResult.h;
                                } else {
                                    userId = fbUserId;
                                }
                            }
                            String userFace = "https://graph.facebook.com/" + userId + "/picture?type=large";

                            // Name and avatar are saved before the listener is told, so anyone
                            // reading these keys on success sees the new values.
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
                            Logger.logInfo();
                            if (listener != null) {
                                listener.onError();
                                listener = null;
                            }
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Fields requested for the profile reply; only id and name are read above.
                parameters.putString("fields", "name,id,first_name,email");
                request.d = parameters;
                request.b();
                Logger.isLoggable();
            }

            @Override
            public final void a() {
                // Cancel ends the attempt without a toast.
                Logger.isLoggable();
                if (listener != null) {
                    listener.onCancel();
                    listener = null;
                }
            }

            @Override
            public final void b() {
                // Failure shows a toast, unlike cancel.
                Logger.isLoggable();
                showLoginFailed();
                if (listener != null) {
                    listener.onError();
                    listener = null;
                }
            }
        };
        // Registers the login callback for the login request code
        if (!(callbackManager instanceof com.facebook.internal.e_2)) {
            throw new j("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((com.facebook.internal.e_2) callbackManager).b(com.facebook.internal.e_2.b_2.Login.a(),
                new m$1(loginManager, callback));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.a(requestCode, resultCode, data);
    }

    static void showLoginSuccess() {
        SafeToast.makeText(MelraTecApplication.getInstance(), "Logged in successfully", Toast.LENGTH_SHORT).show();
    }

    static void showLoginFailed() {
        SafeToast.makeText(MelraTecApplication.getInstance(), "Logged in failed, please try again later",
                Toast.LENGTH_SHORT).show();
    }
}
