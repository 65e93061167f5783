/*
 * Keeps the game's signed-in user as a lazily created singleton. Construction loads the cached
 * user info and token from GlobalPref and derives the login type from the saved platform and
 * whether a Facebook or Google session is still live. Login requests are sent through GameAPI as a
 * JSON body: login pushes its result to a LoginCallback, while loginAsGuest returns an Observable
 * for the caller to subscribe to. setLoginData overwrites the fields and persists or clears the
 * cache, and clearInstance makes the next getInstance reload from storage.
 */
package com.melratec.game.utils;

import android.app.Activity;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alterel.security.util.DeviceInfo;
import com.c.debug.Logger;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.melratec.game.main.google.GoogleSignInHelper;
import com.melratec.game.main.battle.LoginInfo;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.http.ApiClient;
import com.melratec.game.net.response.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed session
     * to other threads.
     */
    private static volatile UserSession instance;
    public Uri avatarUri = null;
    private final String infoCacheKey = "user_info_cache";
    private GameAPI gameApi;
    private Disposable loginDisposable;
    public int loginType = 0;
    private final String tokenKey = "user_token";
    public String token = "";
    public UserInfo userInfo;

    public interface LoginCallback {
        void onLoginFailed(String str);

        void onLoginSuccess(int i, UserInfo userInfo, String str);
    }

    /**
     * loginType starts at 0 and is raised only when the saved platformType still has a matching
     * session: 1 always, 2 only with an unexpired Facebook access token, 3 only with a last Google
     * account. For example, cached info with platformType 2 and an expired token leaves loginType
     * at 0, so isLoggedIn is false even though userInfo is set.
     */
    private UserSession() {
        this.userInfo = loadUserInfo();
        this.token = loadToken();
        this.loginType = 0;
        if (this.userInfo != null) {
            if (this.userInfo.platformType == 1) {
                this.loginType = 1;
            }
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (!(this.userInfo.platformType != 2 || accessToken == null || accessToken.isExpired())) {
                this.loginType = 2;
            }
            GoogleSignInAccount lastSignedInAccount = GoogleSignInHelper.getLastSignedInAccount();
            if (this.userInfo.platformType == 3 && lastSignedInAccount != null) {
                this.loginType = 3;
            }
        }
        this.gameApi = ApiClient.InstanceHolder.INSTANCE.createService(GameAPI.baseUrl, GameAPI.class);
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the singleton without cancelling its login; the next getInstance builds a new session
     * that reloads info and token from preferences.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Gson returns null for the empty default, and malformed JSON is caught and also gives null,
     * so a missing or broken cache means no user.
     */
    private UserInfo loadUserInfo() {
        String json = GlobalPref.getInstance(1).getString2(this.infoCacheKey, "");
        getClass().getSimpleName();
        Logger.logDebug();
        try {
            return new Gson().fromJson(json, UserInfo.class);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    public final String loadToken() {
        String savedToken = GlobalPref.getInstance(1).getString2(this.tokenKey, "");
        getClass().getSimpleName();
        Logger.logDebug();
        return savedToken;
    }

    /**
     * The fields are always overwritten, but persistence depends on the input. A null userInfo or
     * empty token clears both cached keys; otherwise the info is stored as JSON and the token is
     * written only when it differs from the stored one.
     */
    public final void setLoginData(int loginType, UserInfo userInfo, String token) {
        this.loginType = loginType;
        this.userInfo = userInfo;
        this.token = token;
        if (userInfo == null || TextUtils.isEmpty(token)) {
            GlobalPref.getInstance(1).writeValue(this.infoCacheKey, "");
            GlobalPref.getInstance(1).writeValue(this.tokenKey, "");
            return;
        }
        String toJson = new Gson().toJson(userInfo);
        GlobalPref.getInstance(1).writeValue(this.infoCacheKey, toJson);
        if (!loadToken().equals(token)) {
            GlobalPref.getInstance(1).writeValue(this.tokenKey, token);
        }
        getClass().getSimpleName();
        new StringBuilder("save login:token=").append(token).append(", info=").append(toJson);
        Logger.logDebug();
    }

    /**
     * True for login types above 1, which the constructor sets only for a live Facebook (2) or
     * Google (3) session.
     */
    public final boolean isThirdPartyLogin() {
        return this.userInfo != null && this.loginType > 1;
    }

    public final boolean isLoggedIn() {
        return this.loginType != 0 && this.userInfo != null;
    }

    /**
     * These getters return a fixed default when userInfo is null instead of throwing.
     */
    public final String getUuid() {
        return this.userInfo == null ? "" : this.userInfo.uuid;
    }

    public final int getCoins() {
        return this.userInfo == null ? 100000000 : this.userInfo.playerId;
    }

    public final String getNickname() {
        return this.userInfo == null ? MelraTecApplication.getInstance().getString(R.string.game_guest) : this.userInfo.nickname;
    }

    public final String getAvatar() {
        return this.userInfo == null ? "" : this.userInfo.avatar;
    }

    public final int getLevel() {
        return this.userInfo == null ? 0 : this.userInfo.sex;
    }

    /**
     * Throws when there is no user info, or when its uuid is null or empty; otherwise returns
     * normally.
     */
    public final void requireUserInfo() throws Exception {
        if (this.userInfo == null) {
            throw new Exception("User info not exist!");
        } else if (TextUtils.isEmpty(this.userInfo.uuid)) {
            throw new Exception("User uuid not exist!");
        }
    }

    /**
     * Only platform types 2 and 3 reach the server, and only while their SDK session is live: type
     * 2 needs an unexpired Facebook token, type 3 a last Google account. Any other type, including
     * 1, leaves hasSession false and returns without calling the callback.
     */
    public final void login(final int platformType, String nickname, String avatar, final Activity activity, final LoginCallback callback) {
        getInstance();
        boolean hasSession = true;
        if (platformType == 2) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null || accessToken.isExpired()) {
                hasSession = false;
            }
        } else if (platformType != 3 || GoogleSignInHelper.getLastSignedInAccount() == null) {
            hasSession = false;
        }
        if (hasSession) {
            String platformUuid = "";
            switch (platformType) {
                case 2:
                    platformUuid = AccessToken.getCurrentAccessToken().getUserId();
                    break;
                case 3: {
                    GoogleSignInAccount lastSignedInAccount = GoogleSignInHelper.getLastSignedInAccount();
                    if (lastSignedInAccount != null) {
                        platformUuid = lastSignedInAccount.getId();
                    }
                    break;
                }
                default:
                    break;
            }
            // nickname and avatar go into user_info; buildLoginBody adds the country, type and
            // package fields to this same object.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("nickname", nickname);
                jsonObject.put("avatar", avatar);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
            GameAPI api = ApiClient.InstanceHolder.INSTANCE.createService(GameAPI.baseUrl, GameAPI.class);
            RequestBody loginBody = buildLoginBody(platformType, platformUuid, jsonObject);
            // Disposing the previous subscription first means only the newest login delivers
            // results to a callback.
            cancelLogin();
            this.loginDisposable = api.login(loginBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public final void accept(Object obj) throws Exception {
                    ApiResponse apiResponse = (ApiResponse) obj;
                    if (apiResponse != null && apiResponse.isSuccess() && apiResponse.data != null && ((LoginInfo) apiResponse.data).userInfo != null) {
                        callback.onLoginSuccess(platformType, ((LoginInfo) apiResponse.data).userInfo, ((LoginInfo) apiResponse.data).token);
                        return;
                    }
                    String message = "";
                    if (apiResponse != null) {
                        message = "status=" + apiResponse.status + ",msg=" + apiResponse.message;
                    }
                    if (callback != null) {
                        callback.onLoginFailed(message);
                    }
                    // Throwing after onLoginFailed routes control to the error consumer, which
                    // shows the tip. The "server error: " prefix lets that consumer skip a second
                    // onLoginFailed call.
                    throw new Exception("server error: " + message);
                }
            }, new Consumer() {
                @Override
                public final void accept(Object obj) {
                    ((Throwable) obj).getMessage();
                    Logger.logVerbose();
                    DialogUtils.showTip(activity, "Logged in failed, please try again later");
                    String errorMessage = ((Throwable) obj).getMessage();
                    // Only errors not raised by the success consumer, such as network failures,
                    // are reported to the callback here; a null message is sent as an empty
                    // string.
                    if (callback != null && (errorMessage == null || !errorMessage.startsWith("server error: "))) {
                        callback.onLoginFailed(errorMessage == null ? "" : errorMessage);
                    }
                }
            });
            return;
        }
        Logger.isLoggable();
    }

    /**
     * Logs in with platform type 1, using the Android id as the platform uuid and the localized
     * guest name. It uses the gameApi built in the constructor and returns the Observable
     * unsubscribed, so nothing is sent until the caller subscribes, and the result is not stored
     * here.
     */
    public final Observable<ApiResponse<LoginInfo>> loginAsGuest() {
        String androidId = DeviceInfo.getAndroidId(MelraTecApplication.getInstance().getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickname", MelraTecApplication.getInstance().getString(R.string.game_guest));
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            new StringBuilder("loginAsGuest: ").append(e.getMessage());
            Logger.logInfo();
        }
        getInstance();
        RequestBody buildLoginBody = buildLoginBody(1, androidId, jsonObject);
        return this.gameApi.login(buildLoginBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds {data:{platform_type, platform_uuid, user_info}}, where user_info is the caller's
     * jsonObject, changed in place with country_id, type and pkg. Any exception stops the filling
     * and is logged; if it happens before data is attached, the body sent is just {}.
     */
    private static RequestBody buildLoginBody(int i, String str, JSONObject jsonObject) {
        JSONObject requestJson = new JSONObject();
        JSONObject dataJson = new JSONObject();
        MelraTecApplication instance = MelraTecApplication.getInstance();
        try {
            int intValue = GlobalPref.getInstance(0).getInt("customer_mcc", -1);
            if (intValue == -1) {
                intValue = -1;
            }
            // A stored customer_mcc takes precedence; otherwise the SIM operator is used, and an
            // empty operator falls back to 1.
            if (intValue != -1) {
                jsonObject.put("country_id", intValue);
            } else {
                // Country id is taken from the MCC part of the SIM operator
                String simOperator = ((TelephonyManager) instance.getSystemService("phone")).getSimOperator();
                if (TextUtils.isEmpty(simOperator)) {
                    jsonObject.put("country_id", 1);
                } else {
                    // Example: operator 310260 gives substring 310 and country_id 310. A
                    // non-numeric prefix throws NumberFormatException, which is caught below and
                    // leaves the body as {}.
                    jsonObject.put("country_id", Integer.valueOf(simOperator.substring(0, 3)).intValue());
                }
            }
            jsonObject.put("type", 1);
            jsonObject.put("pkg", "com.melratec.game.music.pianotiles");
            dataJson.put("platform_type", i);
            dataJson.put("platform_uuid", str);
            dataJson.put("user_info", jsonObject);
            requestJson.put("data", dataJson);
        } catch (Exception e) {
            new StringBuilder("loginAsGuest: ").append(e.getMessage());
            Logger.logInfo();
        }
        return RequestBody.create(MediaType.parse("Content-Type, application/json"), requestJson.toString());
    }

    /**
     * Does nothing when no login was started or the last subscription is already disposed.
     */
    public final void cancelLogin() {
        if (this.loginDisposable != null && !this.loginDisposable.isDisposed()) {
            this.loginDisposable.dispose();
        }
    }
}
