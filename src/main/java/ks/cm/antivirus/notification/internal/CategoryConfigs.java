/*
 * Fetches the settings string for one notification category through app.network and parses it into
 * a JSONObject, returning null when the text is empty or is not valid JSON.
 */
package ks.cm.antivirus.notification.internal;

import android.text.TextUtils;

import app.core.AppComponents;
import com.c.debug.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryConfigs {

    public static JSONObject getCategoryConfig(int category) {
        AppComponents app = AppComponents.getInstance();
        // Category 5, for example, reads the key "noti_category_5" in the "notification_cfg"
        // section.
        String param = app.network.getString("notification_cfg", "noti_category_" + category);
        String tag = Constants.TAG;
        Logger.logDebug();
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            return new JSONObject(param);
        } catch (JSONException e) {
            tag = Constants.TAG;
            Logger.logDebug();
            return null;
        }
    }
}
