package com.melratec.game.main.google;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.c.debug.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.i;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.r;
import com.google.android.gms.d.g_2;
import com.google.android.gms.d.j;

public final class GoogleSignInFragment extends Fragment {

    /**
     * Only results with this request code are handled, so sign-in must be started with it.
     */
    private final int REQUEST_CODE = 1001;

    public com.google.android.gms.auth.api.signin.b_2 signInClient;
    public GoogleSignInListener listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GoogleSignInOptions.a_2 builder = new GoogleSignInOptions.a_2(GoogleSignInOptions.f);
        builder.b = true;
        r.a("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
        r.b(builder.c == null || builder.c.equals("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"),
                "two different server client ids provided");
        builder.c = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        builder.a.add(GoogleSignInOptions.b);
        GoogleSignInOptions gso = builder.b();
        signInClient = new com.google.android.gms.auth.api.signin.b_2(getActivity(), r.a(gso));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // resultCode 0 is Activity.RESULT_CANCELED and is reported as cancel; any other code
            // goes through result parsing.
            if (resultCode != 0) {
                com.google.android.gms.auth.api.signin.c_2 result = i.a(data);
                g_2<GoogleSignInAccount> task;
                // A null result, a failed status or a missing account each become a failed task;
                // only the last branch carries an account.
                if (result == null) {
                    task = j.a(com.google.android.gms.common.internal.b_2.a(Status.c));
                } else if (result == null || !result.getStatus().a() || result.a == null) {
                    task = j.a(com.google.android.gms.common.internal.b_2.a(result.getStatus()));
                } else {
                    task = j.a(result.a);
                }
                try {
                    GoogleSignInAccount account = task.a(com.google.android.gms.common.api.b_2.class);
                    if (listener != null) {
                        // A null account is reported as error 10003, not as cancel.
                        if (account != null) {
                            listener.onSuccess(account);
                        } else {
                            listener.onError(10003);
                        }
                    }
                } catch (com.google.android.gms.common.api.b_2 e) {
                    new StringBuilder(" sign in failed:").append(e.a());
                    Logger.logInfo();
                    new StringBuilder(" message :").append(e.toString());
                    Logger.logInfo();
                    if (listener != null) {
                        // The listener is kept after this call, so it can hear later results too.
                        listener.onError(e.a());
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
