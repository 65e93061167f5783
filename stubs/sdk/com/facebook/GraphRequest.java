/*
 * Stand-in for com.facebook.GraphRequest (Facebook Android SDK 4.x core; not served by any registry).
 * Only the "me" request: it is answered from the signed-in account the token was issued to (the current token and
 * profile), with just the requested fields, on a background thread and delivered on the main thread.
 * No network is used.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, where the SDK returns the GraphRequestAsyncTask it starts.
     */
    public final void executeAsync() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = executeMe();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response.getJSONObject(), response);
                        }
                    }
                });
            }
        }, "GraphRequest").start();
    }

    private GraphResponse executeMe() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if (accessToken == null || accessToken.isExpired() || current == null
                || !accessToken.getToken().equals(current.getToken())) {
            return new GraphResponse(null, "Invalid OAuth access token.");
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            // Fields other than id, name and first_name are dropped without error. Name and
            // first_name come only from the stored profile of the same user, where the Graph API
            // answers for any field it knows.
            for (String field : fields.split(",")) {
                String name = field.trim();
                if ("id".equals(name)) {
                    me.put("id", accessToken.getUserId());
                } else if ("name".equals(name) && profile != null && accessToken.getUserId().equals(profile.getId())) {
                    me.put("name", profile.getName());
                } else if ("first_name".equals(name) && profile != null && accessToken.getUserId().equals(profile.getId())) {
                    me.put("first_name", profile.getFirstName());
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(me, null);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
