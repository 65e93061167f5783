package com.melratec.game.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alterel.security.thread.AsyncThread;
import com.melratec.game.music.pianotiles.R;

/**
 * Keeps the app in the foreground while the arcade shortcut's pin request, posted to the shortcut
 * thread right after start, runs from the background (API 26 and up); it stops itself once that
 * thread has handled what was queued.
 */
public final class ShortCutForegroundService extends Service {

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
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.melratec_launch_main)
                .setContentTitle(getString(R.string.app_name));
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("shortcut", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("shortcut");
        }
        startForeground(1, builder.build());
        AsyncThread.getShortcutThread().post(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
