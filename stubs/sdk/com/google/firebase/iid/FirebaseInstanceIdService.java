/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid; Firebase is not served).
 * The base of the app's instance-id service. The stand-in token never changes once issued, so no
 * token-refresh event is ever delivered to it.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
