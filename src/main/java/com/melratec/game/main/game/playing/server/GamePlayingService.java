/*
 * Bound service whose binder is the process-wide GamePlayingManager. START_NOT_STICKY means the
 * system does not recreate it after it is killed.
 */
package com.melratec.game.main.game.playing.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GamePlayingService extends Service {

    public GamePlayingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return GamePlayingManager.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }
}
