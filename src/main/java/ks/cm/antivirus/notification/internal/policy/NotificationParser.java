/*
 * Turns a push JSON object into a notification model, choosing the model by the numeric
 * open_action and recording the payload's pushid for that action in PushIdStore. A payload it
 * cannot use leads to NotificationProxy.delegate.clearTag with the pushid and a null result.
 */
package ks.cm.antivirus.notification.internal.policy;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import ks.cm.antivirus.notification.internal.NotificationProxy;
import ks.cm.antivirus.notification.internal.PushIdStore;
import ks.cm.antivirus.notification.internal.model.BaseNotification;
import ks.cm.antivirus.notification.internal.model.NotificationContent;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationParser {
    /**
     * Static and shared across calls. It is set from each payload at the start of a call, and is
     * 0 when the payload has no usable pushid.
     */
    static int pushId;

    public static BaseNotification parseNotification(JSONObject notificationJson) {
        int action = -1;
        pushId = notificationJson.optInt("pushid");
        try {
            String openAction = notificationJson.getString("open_action");

            if (TextUtils.isEmpty(openAction)) {
                action = -1;
            } else {
                // Non-numeric text throws NumberFormatException, which the catch below handles.
                action = Integer.valueOf(openAction);
            }
            // Reached only when open_action is present and is empty or numeric; a missing pushid
            // here throws and skips the PushIdStore entry, while action keeps its parsed value.
            pushId = notificationJson.getInt("pushid");
            PushIdStore.getInstance().pushIds.put(openAction, pushId);
        } catch (JSONException | NumberFormatException e) {
            NotificationProxy.delegate.clearTag(String.valueOf(pushId));
            ThrowableExtension.printStackTrace(e);
        }
        // Example: {"open_action":"1002","pushid":7} maps "1002" to 7 and returns a
        // NotificationContent. {"open_action":"abc"} throws and clears tag "0" in the catch,
        // clears it again in default, and returns null.
        switch (action) {
            case 1001:
                return new Gson().fromJson(notificationJson.toString(), NotificationContent.class);
            case 1002:
                return new Gson().fromJson(notificationJson.toString(), NotificationContent.class);
            case 1003:
                return new Gson().fromJson(notificationJson.toString(), NotificationContent.class);
            default:
                NotificationProxy.delegate.clearTag(String.valueOf(pushId));
                return null;
        }
    }
}
