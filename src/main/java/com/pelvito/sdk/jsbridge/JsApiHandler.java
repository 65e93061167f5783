/*
 * Handles bridge calls from the page. Each handler takes a JSON string and a CallBackFunction and
 * returns null. Answers reach the page asynchronously through postResult as short codes: "1" for
 * success, available or opened, "0" for failure, unavailable or closed without a reward, and "2"
 * for a reward or an opened interstitial. All dependencies are read from SdkRegistry at
 * construction, and the AdPlatform is mandatory. The param-based methods call initOnce, so only
 * the first such call picks the keys passed to onInitialize.
 */
package com.pelvito.sdk.jsbridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.pelvito.sdk.GameConfig;
import com.pelvito.sdk.billing.IabAvailabilityCheck;
import com.pelvito.sdk.h5platform.client.AdPlatform;
import com.pelvito.sdk.h5platform.client.ClientCallbacks;
import com.pelvito.sdk.h5platform.client.SdkRegistry;
import com.pelvito.sdk.info.ExtraInfoProvider;
import com.pelvito.sdk.social.SocialLoginStats;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiHandler {
    private static final String TAG = "b";

    // 监听器
    AdPlatform clientListener;
    // 回调
    ClientCallbacks storage;
    // activity提供者
    private BaseWebController activityProvider;
    // 主线程handler
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // 是否已初始化
    private boolean initialized = false;

    SocialLoginStats adConfig;

    IabAvailabilityCheck analytics;

    ExtraInfoProvider channelInfo;

    /**
     * 构造函数
     *
     * @param trackInfo   activity proxy provider
     */
    public JsApiHandler(final BaseWebController trackInfo) {
        this.activityProvider = trackInfo;
        storage = SdkRegistry.getInstance().clientCallbacks;
        analytics = SdkRegistry.getInstance().availabilityCheck;
        adConfig = SdkRegistry.getInstance().tagProvider;
        channelInfo = SdkRegistry.getInstance().extraInfo;
        clientListener = SdkRegistry.getInstance().adPlatform;
        // Throws when no AdPlatform is registered. The later null checks on clientListener matter
        // only if this package-visible field is reassigned.
        if (clientListener == null) {
            throw new RuntimeException("ClientListener don't allowed null.");
        }
    }

    /**
     * Echoes the "data" string back to the page wrapped as JSON. For example,
     * {"interfaceName":"x","data":"abc"} answers {"data":"abc"}, while an empty or absent data
     * answers {}. Without "interfaceName", no callback is sent.
     */
    public final String handleDataCall(final String jsonStr, final CallBackFunction callback) {
        String params = null;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if (!obj.has("interfaceName")) {
                return null;
            }
            obj.get("interfaceName");
            if (obj.has("data")) {
                // "data" must be a JSON string, or the cast fails.
                params = (String) obj.get("data");
            }
            Map<String, String> data = new HashMap<>();

            if (!TextUtils.isEmpty(params)) {
                data.put("data", params);
            }

            String result = new Gson().toJson(data);
            postResult(callback, result);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Page params map to an ad type and keys: 1 gives "1" with gamekey_lb_pinao, 4 gives "1" with
     * gamekey_lb_softgame, 5 gives "2" with gamekey_lb_softgame, and 6 gives "2" with
     * gamekey_lb_pinao. Any other param leaves adType null and skips initialization. Because of
     * initOnce, a call with param 4 followed by one with param 1 initializes only once, with the
     * softgame key.
     */
    public final String showAdWithParam(final String jsonStr, final CallBackFunction callback) {
        String adType = null;
        int param = 0;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if (obj.has("param")) {
                // "param" must be a JSON integer for this cast to succeed.
                param = (Integer) obj.get("param");
            }
            if (param == 1) {
                adType = "1";
                initOnce("cpkey_lb", "gamekey_lb_pinao");
            } else if (param == 4) {
                adType = "1";
                initOnce("cpkey_lb", "gamekey_lb_softgame");
            } else if (param == 5) {
                adType = "2";
                initOnce("cpkey_lb", "gamekey_lb_softgame");
            } else if (param == 6) {
                adType = "2";
                initOnce("cpkey_lb", "gamekey_lb_pinao");
            }

            // When no ad is ready, a load is requested with no listener and "0" is answered at
            // once, so the page can try again later.
            if (clientListener.hasAd(adType, "default")) {
                clientListener.showAd(adType, "default",
                    new AdShowListener() {
                        private boolean rewarded = false;

                        @Override
                        public final void onRewarded() {
                            // One show can answer several times: "1" on open, "2" on reward, and
                            // "0" on close only when no reward came first.
                            postResult(callback, "2");
                            rewarded = true;
                        }

                        @Override
                        public final void onVideoOpened() {
                            postResult(callback, "1");
                        }

                        @Override
                        public final void onVideoClosed() {
                            if (!rewarded) {
                                postResult(callback, "0");
                            }
                        }

                        @Override
                        public final void onInterstitialOpened() {
                            postResult(callback, "2");
                        }

                        @Override
                        public final void onInterstitialClosed() {
                        }
                    });
            } else {
                clientListener.loadAd(adType, "default", null);
                postResult(callback, "0");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            postResult(callback, "0");
        }

        return null;
    }

    /**
     * Uses the same param mapping as showAdWithParam; only the order of the checks differs.
     * Answers "1" or "0" without showing anything. Unlike elsewhere, a JSON error answers "0"
     * without printing.
     */
    public final String checkAdAvailable(final String jsonStr, final CallBackFunction callback) {
        String adType = null;
        int param = 0;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if (obj.has("param")) {
                param = (Integer) obj.get("param");
            }
            if (param == 1) {
                adType = "1";
                initOnce("cpkey_lb", "gamekey_lb_pinao");
            } else if (param == 4) {
                adType = "1";
                initOnce("cpkey_lb", "gamekey_lb_softgame");
            } else if (param == 6) {
                adType = "2";
                initOnce("cpkey_lb", "gamekey_lb_pinao");
            } else if (param == 5) {
                adType = "2";
                initOnce("cpkey_lb", "gamekey_lb_softgame");
            }
            if (clientListener.hasAd(adType, "default")) {
                postResult(callback, "1");
            } else {
                postResult(callback, "0");
            }
        } catch (JSONException e) {
            postResult(callback, "0");
        }
        return null;
    }

    /**
     * 保存数据
     */
    public final String saveTable(final String jsonStr) {
        // Sends no callback. Missing fields become an empty string or false through the opt
        // getters, and nothing is saved when no ClientCallbacks is registered.
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String table = obj.optString("table");
            String content = obj.optString("data");
            boolean forceSave = obj.optBoolean("force");
            if (storage != null) {
                storage.saveValue(table, content, forceSave);
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }


    /**
     * Answers "1" for any JSON that parses; an unparsable string gets no callback at all.
     */
    public final String reportAppId(final String jsonStr, final CallBackFunction callback) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String appId = obj.optString("appId");
            postResult(callback, "1");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * The only answer this method sends is "0", when no Activity is available. Because the
     * analytics and empty-input checks come first, without a callback, the "0" is sent only when
     * both pass. It also returns silently when game_name is missing or is not listed in
     * GameConfig.gameNames.
     */
    public final String checkGameName(final String jsonStr, final CallBackFunction callback) {
        if (analytics == null) {
            return null;
        }
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        if (getActivity() == null) {
            postResult(callback, "0");
            return null;
        }
        String gameCode;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if(!obj.has("game_name")) {
                return null;
            }
            gameCode = obj.getString("game_name");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        if (TextUtils.isEmpty(gameCode) || !GameConfig.gameNames.contains(gameCode)) {
            return null;
        }
        getActivity();

        return null;
    }

    /**
     * Calls onInitialize on every call, bypassing the once-only flag. Missing keys are passed as
     * empty strings, and "1" is answered even when no listener is set.
     */
    public final String initSdk(final String jsonStr, final CallBackFunction callback) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String appKey = obj.optString("cpKey");
            String gameKey = obj.optString("gameId");
            if (clientListener != null) {
                clientListener.onInitialize(appKey, gameKey);
            }
            postResult(callback, "1");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * An empty or missing gameScene becomes "default". The answer comes later from the load
     * listener.
     */
    public final String loadAd(final String jsonStr, final CallBackFunction callback) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String adType = obj.optString("adType");
            String scene = obj.optString("gameScene");
            if (TextUtils.isEmpty(scene)) {
                scene = "default";
            }
            if (clientListener != null) {
                clientListener.loadAd(adType, scene, new AdLoadListener() {
                    @Override
                    public final void onSuccess() {
                        postResult(callback, "1");
                    }

                    @Override
                    public final void onFailure() {
                        postResult(callback, "0");
                    }
                });
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Answers "0" both on a JSON error and when no listener is set.
     */
    public final String hasAd(final String jsonStr, final CallBackFunction callback) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String adType = obj.optString("adType");
            String scene = obj.optString("gameScene");
            if (TextUtils.isEmpty(scene)) {
                scene = "default";
            }
            if (clientListener == null) {
                postResult(callback, "0");
                return null;
            }
            if (clientListener.hasAd(adType, scene)) {
                postResult(callback, "1");
            } else {
                postResult(callback, "0");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            postResult(callback, "0");
        }
        return null;
    }

    /**
     * Unlike showAdWithParam, there is no availability check before showing. The listener answers
     * with the same "1", "2" and "0" sequence.
     */
    public final String showAd(final String jsonStr, final CallBackFunction callback) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String adType = obj.optString("adType");
            String scene = obj.optString("gameScene");
            if (TextUtils.isEmpty(scene)) {
                scene = "default";
            }
            if (clientListener != null) {
                clientListener.showAd(adType, scene,
                    new AdShowListener() {
                        private boolean rewarded = false;

                        @Override
                        public final void onRewarded() {
                            postResult(callback, "2");
                            rewarded = true;
                        }

                        @Override
                        public final void onVideoOpened() {
                            postResult(callback, "1");
                        }

                        @Override
                        public final void onVideoClosed() {
                            if (!rewarded) {
                                postResult(callback, "0");
                            }
                        }

                        @Override
                        public final void onInterstitialOpened() {
                            postResult(callback, "2");
                        }

                        @Override
                        public final void onInterstitialClosed() {
                        }
                    });
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            postResult(callback, "0");
        }
        return null;
    }

    public static String getSdkVersion() {
        return null;
    }

    public static String getSdkName() {
        return null;
    }

    /**
     * Returns null when no controller was supplied or when its Activity is gone.
     */
    final Activity getActivity() {
        if (activityProvider == null) {
            return null;
        }
        return activityProvider.getActivity();
    }

    /**
     * A null callback drops the result. Posting keeps every callback on the main thread, in the
     * order the results were posted.
     */
    final void postResult(final CallBackFunction callback, final String result) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                callback.onCallBack(result);
            }
        });
    }

    /**
     * Only the first call's keys reach onInitialize, and later calls are ignored.
     */
    final void initOnce(String appKey, String gameKey) {
        if (!initialized) {
            initialized = true;
            clientListener.onInitialize(appKey, gameKey);
        }
    }

}
