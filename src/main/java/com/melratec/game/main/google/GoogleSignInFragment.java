/*
 * Headless fragment that builds a Google Sign-In client once its activity exists, and turns the
 * sign-in activity's result into listener calls. signInClient is null until onActivityCreated has
 * run, because the client needs the activity. onActivityResult acts only on request code 1001 and
 * maps each outcome to one of the listener's cancel, success or error methods.
 */
package com.melratec.game.main.google;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.c.debug.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignInFragment extends Fragment {

    private final int REQUEST_CODE = 1001;

    public GoogleSignInClient signInClient;
    public GoogleSignInListener listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained; after recreation, the new instance has no listener until one is set.
        setRetainInstance(false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for an ID token for the given server client id and for the email address, in
        // addition to the default sign-in data.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Result code 0 is Activity.RESULT_CANCELED and goes to onCancel. Any other code is
            // decoded from the intent.
            if (resultCode != 0) {
                // A null result, a failed status or a missing account each become a failed task;
                // only a successful result carries an account.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    // With no listener set, the result is dropped after decoding.
                    if (listener != null) {
                        if (account != null) {
                            listener.onSuccess(account);
                        } else {
                            // A task that succeeds without an account is reported with the value
                            // 10003 as its status.
                            listener.onError(10003);
                        }
                    }
                } catch (ApiException e) {
                    new StringBuilder(" sign in failed:").append(e.getStatusCode());
                    Logger.logInfo();
                    new StringBuilder(" message :").append(e.toString());
                    Logger.logInfo();
                    if (listener != null) {
                        // Failures pass the ApiException status code to the listener unchanged.
                        listener.onError(e.getStatusCode());
                    }
                }
            } else {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    }
}
