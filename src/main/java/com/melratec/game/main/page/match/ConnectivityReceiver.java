package com.melratec.game.main.page.match;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.melratec.game.music.pianotiles.R;

import java.lang.ref.WeakReference;

/**
 * MatchPage's CONNECTIVITY_ACTION receiver: while the page waits for an opponent, a lost connection
 * is shown as a toast. The activity is held weakly and nothing is shown once it is finishing.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    private final WeakReference<Activity> activityRef;

    ConnectivityReceiver(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            Toast.makeText(activity, R.string.match_network_lost, Toast.LENGTH_SHORT).show();
        }
    }
}
