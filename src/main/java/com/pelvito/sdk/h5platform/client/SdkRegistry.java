/*
 * Holds one shared set of objects that the host provides, in a single eagerly created instance;
 * the host assigns its public fields and the SDK reads them. The front activity is kept apart as a
 * static WeakReference, so the registry does not keep an activity alive, and only classes in this
 * package can set it.
 */
package com.pelvito.sdk.h5platform.client;

import android.app.Activity;
import android.content.Context;

import com.pelvito.sdk.billing.IabAvailabilityCheck;
import com.pelvito.sdk.info.ExtraInfoProvider;
import com.pelvito.sdk.social.SocialLoginStats;

import java.lang.ref.WeakReference;

/**
 * What the host registers with the H5 SDK, and the H5 game activity in front.
 */
public final class SdkRegistry {
    private static final SdkRegistry INSTANCE = new SdkRegistry();
    /**
     * getCurrentActivity returns null when none is set, and a set reference can still yield null
     * once its activity is collected, so callers check both.
     */
    private static WeakReference<Activity> currentActivity;

    public Context context;
    public AdPlatform adPlatform;
    public ClientCallbacks clientCallbacks;
    public IabAvailabilityCheck availabilityCheck;
    public SocialLoginStats tagProvider;
    public ExtraInfoProvider extraInfo;

    private SdkRegistry() {
    }

    public static SdkRegistry getInstance() {
        return INSTANCE;
    }

    public static WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    static void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
