package com.melratec.game.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melratec.game.utils.ActiveReporter;

/**
 * The background service of the ":dog" process. It keeps that process alive; the work is done by
 * the process's module (ServiceProcessOnly), run when the process starts. Each start of the service
 * sends the service's active report (type 2) when ActiveReporter allows it, after the module's
 * version check.
 */
public class DogService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActiveReporter.reportActiveIfNeeded();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
