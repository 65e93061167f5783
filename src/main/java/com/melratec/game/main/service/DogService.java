package com.melratec.game.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service of the ":dog" process. It keeps that process alive; the work is done by
 * the process's module (ServiceProcessOnly), run when the process starts.
 */
public class DogService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
