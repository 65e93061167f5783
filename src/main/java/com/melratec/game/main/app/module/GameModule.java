/*
 * Starts the game side of the app. onExecute installs a main handler hook, loads the resource meta
 * map in the background, picks an ad platform, registers host callbacks in SdkRegistry, opens the
 * game socket and posts a StartupTask. The socket client lives in the static gameClient field,
 * which the getter, the network listener and onExecute all share. registerGameHost attaches the
 * listener to network changes, so the socket is rebuilt or reconnected when the network changes.
 */
package com.melratec.game.main.app.module;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import com.android.internal.os.BackgroundThread;
import com.alterel.security.thread.AsyncThread;
import com.c.debug.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melratec.fcm.MelraTecFirebaseInstanceIDService;
import com.melratec.fcm.cache.FcmCache;
import com.melratec.game.ad.AdmobGameHost;
import com.melratec.game.ad.admob.AdHelper;
import com.melratec.game.app.util.ProcessContext;
import com.melratec.game.interceptor.PlayerTokenInterceptor;
import com.melratec.game.base.net.monitor.NetworkMonitor;
import com.melratec.game.crash.reflect.MainHandlerHook;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.game.callbacks.GameHostCallback;
import com.melratec.game.main.game.callbacks.NoOpAdCallback;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.game.resmanager.MetaFileReader;
import com.melratec.game.main.game.resmanager.MetaMapSetter;
import com.melratec.game.socket.GameSocketClient;
import com.pelvito.sdk.h5platform.client.AdPlatform;
import com.pelvito.sdk.h5platform.client.SdkRegistry;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class GameModule extends Module
{
	public static final String TAG = "g";
	public static GameSocketClient gameClient = null;

	@Override
	protected final void onExecute()
	{
		MainHandlerHook.installHook();
		AsyncThread.getEvnInitThread().post(() -> {
			ProcessContext.getOrCreate(MelraTecApplication.getInstance());
	    });

		// While logging is on, disk reads and writes are allowed on this thread until the policy
		// is restored below; the meta file check is the disk access in this span.
		StrictMode.ThreadPolicy oldPolicy = null;
		if (Logger.isLoggable())
		{
			oldPolicy = StrictMode.getThreadPolicy();
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(oldPolicy).permitDiskReads().permitDiskWrites().build());
		}
		
		GameResourceManager resManager = GameResourceManager.getInstance();
		final File file = resManager.getMetaFile();
		
		// With no meta file, an empty map is set at once. Otherwise the file is read on the io
		// scheduler and the map is set on the main thread, so metaMap stays unset until that
		// completes. Read errors go to reportError.
		if(!file.exists()) {
			resManager.metaMap = new android.support.v4.util.ArrayMap<>();
		} else {
			io.reactivex.Observable.just(file)
					.flatMap(new MetaFileReader(resManager))
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new MetaMapSetter(resManager), GameResourceManager::reportError);
		}
		
        if (Logger.isLoggable() && oldPolicy != null)
        {
            StrictMode.setThreadPolicy(oldPolicy);
        }

		SdkRegistry sdkRegistry = SdkRegistry.getInstance();
		Context context = MelraTecApplication.getInstance().getBaseContext();
		AdPlatform adPlatform = null;
		
		// Uses the AdMob host when mobile ads initialize, and otherwise a callback that does
		// nothing.
		if(AdHelper.initMobileAds(MelraTecApplication.getInstance())) {
			adPlatform = new AdmobGameHost();
		} else {
			adPlatform = new NoOpAdCallback();
		}
		
		sdkRegistry.context = context;
		sdkRegistry.adPlatform = adPlatform;
		
		// adPlatform is assigned in both branches above, so this throws only when the base context
		// is null, and in that case no game client is created.
		if (sdkRegistry.context != null && sdkRegistry.adPlatform != null) {
            SdkRegistry.getInstance().clientCallbacks = new GameHostCallback();
		} else {
            throw new RuntimeException("Params can not be null");
        }

		// Replaces any client already held in the static field with a new one that starts
		// connecting at once.
		gameClient = createGameClient();
        BackgroundThread.getHandler().post(new StartupTask(this));
    }
	
	
	/**
	 * Uploads the current FCM token only when it is non-empty and differs from the one cached
	 * under regid.
	 */
	public static void reportFcmToken() {

		 // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
       
    	Logger.isLoggable();

		if (TextUtils.isEmpty(refreshedToken)) {
			return;
		}

		if (refreshedToken.equals(FcmCache.getInstance().prefs.getString("regid", ""))) {
			Logger.isLoggable();
			return;
		}

		MelraTecFirebaseInstanceIDService.uploadToken(refreshedToken);

	}
	public static GameSocketClient getGameClient() {
		return gameClient;
	}

	public static GameSocketClient createGameClient() {

		// A 30-second ping keeps the socket alive, and every request passes through
		// PlayerTokenInterceptor.
		OkHttpClient.Builder httpBuilder = new OkHttpClient().newBuilder();
		httpBuilder.pingInterval(30L, TimeUnit.SECONDS);
		httpBuilder.retryOnConnectionFailure(true);
		OkHttpClient client = httpBuilder.addInterceptor(new PlayerTokenInterceptor()).build();

		GameSocketClient gameClient;
		GameSocketClient.Builder builder = new GameSocketClient.Builder(MelraTecApplication.getInstance().getApplicationContext());
		builder.serverUrl = GameAPI.wsUrl;
		builder.autoReconnect = true;
		builder.okHttpClient = client;

		gameClient = new GameSocketClient(builder);
		// connect() is called before returning, so callers get a client that is already
		// connecting.
		gameClient.connect();

		return gameClient;
	}

	/**
	 * On each network change, builds a client if none exists yet; otherwise it asks the existing
	 * client to connect again.
	 */
	static NetworkMonitor.Listener resourceListener = new NetworkMonitor.Listener() {

		@Override
		public final void onNetworkChanged() {
			if (gameClient == null) {
				gameClient = createGameClient();
				return;
			}
			gameClient.connect();
		}
	};
	
	public static void registerGameHost()
	{
		NetworkMonitor.register(MelraTecApplication.getInstance().getBaseContext());
		NetworkMonitor.setListener(resourceListener);
	}

	/**
	 * Only unregisters the monitor; the listener set in registerGameHost stays in place.
	 */
	public static void unregisterGameHost()
	{
		NetworkMonitor.unregister(MelraTecApplication.getInstance().getBaseContext());
	}
}
