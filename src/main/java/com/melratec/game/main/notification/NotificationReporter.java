/*
 * Bridges the notification SDK's callbacks to push-event reporting and builds the intent that
 * opens the app from a notification. Each of the four tag methods passes pushId to a
 * MelraTecFirebaseMessagingService report method and sends a MainPushReport with its own byte
 * code. Their names do not match what they report: addTag reports a show, removeTag a click,
 * replaceTag a remove and clearTag an ignore.
 */
package com.melratec.game.main.notification;

import android.content.ComponentName;
import android.content.Intent;

import com.c.debug.Logger;
import com.melratec.fcm.MelraTecFirebaseMessagingService;
import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.MainPushReport;

import ks.cm.antivirus.notification.internal.contract.NotificationSdk;

public final class NotificationReporter implements NotificationSdk {

    @Override
    public final void addTag(String pushId) {
        MelraTecFirebaseMessagingService.reportShow(pushId);
        // Codes by method: 5 for show, 2 for click, 3 for remove, 4 for ignore.
        new MainPushReport((byte) 5).report();
        new StringBuilder("fcm report:pushId").append(pushId).append(",reportNotificationShow");
        Logger.logDebug();
    }

    @Override
    public final void removeTag(String pushId) {
        MelraTecFirebaseMessagingService.reportClick(pushId);
        new MainPushReport((byte) 2).report();
        new StringBuilder("fcm report:pushId").append(pushId).append(",reportNotificationClick");
        Logger.logDebug();
    }

    @Override
    public final void replaceTag(String pushId) {
        MelraTecFirebaseMessagingService.reportRemove(pushId);
        new MainPushReport((byte) 3).report();
        new StringBuilder("fcm report:pushId").append(pushId).append(",reportNotificationRemove");
        Logger.logDebug();
    }

    @Override
    public final void clearTag(String pushId) {
        MelraTecFirebaseMessagingService.reportIgnore(pushId);
        new MainPushReport((byte) 4).report();
        new StringBuilder("fcm report:pushId").append(pushId).append(",reportNotificationIgnore");
        Logger.logDebug();
    }

    /**
     * Returns the same intent for every configId. It targets MainActivity in this app's package,
     * carries the NEW_TASK flag that Android needs when an activity is started from a non-activity
     * context, and sets the enter_main_page_from_notification extra to true.
     */
    @Override
    public final Intent createIntent(int configId) {
        MelraTecApplication.getInstance();
        Intent launchIntent = new Intent();
        launchIntent.setComponent(new ComponentName(MelraTecApplication.getInstance().getPackageName(), MainActivity.class.getName()));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtra("enter_main_page_from_notification", true);
        return launchIntent;
    }
}
