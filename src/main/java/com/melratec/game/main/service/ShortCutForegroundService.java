package com.melratec.game.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melratec.game.music.pianotiles.R;

/**
 * Puts the app in the foreground for a few seconds while a pinned-shortcut request is made from
 * the background (API 26+ launchers ignore requests from background apps), then stops itself.
 */
public class ShortCutForegroundService extends Service {
    private static final String CHANNEL_ID = "shortcut";
    private static final int NOTIFICATION_ID = 0x5c01;
    private static final long FOREGROUND_MILLIS = 5000L;

    public static void start(Context context) {
        Intent intent = new Intent(context, ShortCutForegroundService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name_main), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.melratec_launch)
                .setContentTitle(getString(R.string.app_name_main))
                .setContentText(getString(R.string.melratec_shortcut_adding));
        startForeground(NOTIFICATION_ID, builder.build());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                stopForeground(true);
                stopSelf();
            }
        }, FOREGROUND_MILLIS);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
