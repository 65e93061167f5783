/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging; Firebase is
 * not served). A push arrives as a start of the app's messaging service with action
 * com.google.firebase.MESSAGING_EVENT and the message's data as extras (what the host, Google Play
 * services, delivers); the stand-in hands it to onMessageReceived. The real SDK calls it on a worker
 * thread; the stand-in calls it from onStartCommand.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
