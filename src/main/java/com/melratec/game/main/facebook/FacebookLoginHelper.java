/*
 * Attaches a headless FacebookResultFragment to an activity under the tag FbOnResult, reusing one
 * that is already there, so login callbacks and activity results reach it. The helper keeps only a
 * weak reference to the activity.
 */
package com.melratec.game.main.facebook;

import android.app.Activity;
import android.app.FragmentManager;

import java.lang.ref.WeakReference;

public final class FacebookLoginHelper {
    private WeakReference<Activity> activityRef;

    public FacebookResultFragment resultFragment;

    public FacebookLoginHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // The caller's parameter still holds the activity, so get cannot return null at this
        // point.
        Activity currentActivity = activityRef.get();
        FacebookResultFragment resultFragment = (FacebookResultFragment) currentActivity.getFragmentManager()
                .findFragmentByTag("FbOnResult");
        if (resultFragment == null) {
            resultFragment = new FacebookResultFragment();
            FragmentManager fragmentManager = currentActivity.getFragmentManager();
            fragmentManager.beginTransaction().add(resultFragment,
                        "FbOnResult")
                        .commitAllowingStateLoss();
            // Runs the commit at once, so the new fragment is attached and can be found by its tag
            // before the constructor returns.
            fragmentManager.executePendingTransactions();
        }
        this.resultFragment = resultFragment;
    }
}
