/*
 * Stand-in for com.facebook.Profile (Facebook Android SDK 4.x core; not served by any registry).
 * The current profile is kept in memory and cached in the SDK's shared preferences, as the real ProfileManager does.
 */
package com.facebook;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public final class Profile {
    private static final String CACHE_KEY = "com.facebook.ProfileManager.CachedProfile";

    private static Profile currentProfile;

    private final String id;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String name;
    private final Uri linkUri;

    /**
     * Unlike the SDK's constructor, which throws on an empty id, this one accepts any id.
     */
    public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
        this.id = id;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.name = name;
        this.linkUri = linkUri;
    }

    public static synchronized Profile getCurrentProfile() {
        FacebookSdk.getApplicationContext();
        return currentProfile;
    }

    /**
     * Only the cache is written and no change broadcast is sent, so a ProfileTracker would not
     * hear of the change as it does in the SDK.
     */
    public static synchronized void setCurrentProfile(Profile profile) {
        currentProfile = profile;
        if (profile == null) {
            AccessToken.preferences().edit().remove(CACHE_KEY).apply();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id", profile.id);
            object.put("first_name", profile.firstName);
            object.put("middle_name", profile.middleName);
            object.put("last_name", profile.lastName);
            object.put("name", profile.name);
            object.put("link_uri", profile.linkUri == null ? null : profile.linkUri.toString());
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        AccessToken.preferences().edit().putString(CACHE_KEY, object.toString()).apply();
    }

    static synchronized void loadCurrentProfile() {
        String json = AccessToken.preferences().getString(CACHE_KEY, null);
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            String link = object.optString("link_uri", null);
            currentProfile = new Profile(object.getString("id"), object.optString("first_name", null),
                    object.optString("middle_name", null), object.optString("last_name", null),
                    object.optString("name", null), link == null ? null : Uri.parse(link));
        } catch (JSONException e) {
            AccessToken.preferences().edit().remove(CACHE_KEY).apply();
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }



    public String getName() {
        return name;
    }

}
