/*
 * Stand-in for com.facebook.AccessToken (Facebook Android SDK 4.x core; not served by any registry).
 * The current token is kept in memory and cached in the SDK's shared preferences, so a login survives a restart.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    static final String SHARED_PREFERENCES_NAME = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String CACHE_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";

    private static AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    /**
     * The SDK's constructor throws on an empty token, application id or user id, and puts an empty
     * set for null permissions and a far-future date for a null expiry. This one checks nothing:
     * null permissions throw here, and a null expiry makes isExpired throw.
     */
    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions, Date expirationTime) {
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expirationTime;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        FacebookSdk.getApplicationContext();
        return currentAccessToken;
    }

    /**
     * No change broadcast is sent, so an AccessTokenTracker would not hear of the new token as it
     * does in the SDK.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
        SharedPreferences.Editor editor = preferences().edit();
        if (accessToken == null) {
            editor.remove(CACHE_KEY);
        } else {
            editor.putString(CACHE_KEY, accessToken.toJson().toString());
        }
        editor.apply();
    }

    static synchronized void loadCurrentAccessToken() {
        String json = preferences().getString(CACHE_KEY, null);
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            Set<String> permissions = new HashSet<>();
            JSONArray array = object.getJSONArray("permissions");
            for (int i = 0; i < array.length(); i++) {
                permissions.add(array.getString(i));
            }
            currentAccessToken = new AccessToken(object.getString("token"), object.optString("application_id", null),
                    object.getString("user_id"), permissions, new Date(object.getLong("expires_at")));
        } catch (JSONException e) {
            preferences().edit().remove(CACHE_KEY).apply();
        }
    }

    static SharedPreferences preferences() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("application_id", applicationId);
            object.put("user_id", userId);
            object.put("permissions", new JSONArray(permissions));
            object.put("expires_at", expires.getTime());
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return object;
    }

    public String getToken() {
        return token;
    }


    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }


    public boolean isExpired() {
        return new Date().after(expires);
    }
}
