/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth; not served by any
 * registry).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the SDK's class, there is no getEmail() or getIdToken(); only the id and display name are
 * held.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;

    private GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    static GoogleSignInAccount fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new GoogleSignInAccount(object.getString("id"), object.optString("displayName", null));
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The stand-in accounts carry no profile photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
