package com.melratec.fcm;

import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.melratec.fcm.cache.FcmCache;
import com.melratec.game.utils.RequestParams;
import com.zalneren.io.HttpUtils;

import java.util.Map;

/**
 * The app's instance-id service. uploadToken registers the push token with the push server.
 */
public class MelraTecFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * The push server; the Java system property MelraTecFirebaseInstanceIDService.pushServer overrides it.
     */
    static String pushServer() {
        return System.getProperty("MelraTecFirebaseInstanceIDService.pushServer", "https://push.example");
    }

    /**
     * Sends the token with the app's request parameters, on the caller's thread (not the main
     * thread). Once the server took it, the token is kept as "regid" in FcmCache, which
     * GameModule.reportFcmToken compares with, so an unchanged token is not sent again.
     */
    public static void uploadToken(String token) {
        Uri.Builder url = Uri.parse(pushServer()).buildUpon().appendPath("register");
        Map<?, ?> params = RequestParams.buildRequestParams();
        for (Map.Entry<?, ?> param : params.entrySet()) {
            url.appendQueryParameter(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
        }
        url.appendQueryParameter("regid", token);
        if (HttpUtils.fetchUrl(url.build().toString(), 10000, 3) != null) {
            FcmCache.getInstance().prefs.edit().putString("regid", token).commit();
        }
    }
}
