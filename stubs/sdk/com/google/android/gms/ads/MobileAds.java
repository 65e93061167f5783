/*
 * Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads, legacy API; not served by Maven Central).
 * Ads load and show nothing real; the ad objects call their listeners as the SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.reward.RewardItem;

public class MobileAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String sApplicationId;
    private static RewardedVideoAd sRewardedVideoAd;

    public static void initialize(Context context, String applicationId) {
        // Unlike the SDK, initialization here only records the application id and starts nothing.
        sApplicationId = applicationId;
    }

    /** One rewarded video object per process, as in the SDK. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new Rewarded();
        }
        return sRewardedVideoAd;
    }

    private static final class Rewarded implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public RewardedVideoAdListener getRewardedVideoAdListener() {
            return listener;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // With no listener set, this stub never marks the ad loaded, whereas the SDK
                    // loads whether or not a listener is set.
                    if (listener == null) {
                        return;
                    }
                    if (adUnitId == null || adUnitId.isEmpty()) {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    } else {
                        loaded = true;
                        listener.onRewardedVideoAdLoaded();
                    }
                }
            });
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    // The SDK reports the reward type and amount configured for the ad unit; this
                    // stub always gives an empty type and zero.
                    listener.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return "";
                        }

                        @Override
                        public int getAmount() {
                            return 0;
                        }
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }
    }
}
