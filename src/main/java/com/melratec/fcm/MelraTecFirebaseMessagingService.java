package com.melratec.fcm;

import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalneren.io.HttpUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ks.cm.antivirus.notification.internal.model.BaseNotification;
import ks.cm.antivirus.notification.internal.policy.NotificationParser;
import ks.cm.antivirus.notification.internal.policy.NotificationViewFactory;
import ks.cm.antivirus.notification.internal.view.NotificationView;

import org.json.JSONObject;

/**
 * The app's push receiver: a message's data is parsed into a notification and shown. The static
 * report methods tell the push server what became of a shown push.
 */
public class MelraTecFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Reports go out one at a time, off the caller's thread (clicks and deletes arrive on the main
     * thread).
     */
    private static final Executor reports = Executors.newSingleThreadExecutor();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // An unusable message gives null; the parser has already reported it as ignored.
        BaseNotification notification = NotificationParser.parseNotification(new JSONObject(remoteMessage.getData()));
        if (notification == null) {
            return;
        }
        NotificationView view = NotificationViewFactory.createView(notification, getApplicationContext());
        if (view != null) {
            view.show();
        }
    }

    public static void reportShow(String pushId) {
        report(pushId, "show");
    }

    public static void reportClick(String pushId) {
        report(pushId, "click");
    }

    public static void reportRemove(String pushId) {
        report(pushId, "remove");
    }

    public static void reportIgnore(String pushId) {
        report(pushId, "ignore");
    }

    private static void report(String pushId, String action) {
        final String url = Uri.parse(MelraTecFirebaseInstanceIDService.pushServer()).buildUpon().appendPath("report")
                .appendQueryParameter("pushid", pushId).appendQueryParameter("action", action).build().toString();
        reports.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtils.fetchUrl(url, 10000, 1);
            }
        });
    }
}
