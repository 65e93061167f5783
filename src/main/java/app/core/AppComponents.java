/*
 * Holds one process-wide set of service objects, reached through a static instance, plus static
 * slots for a registry, a loader and a cache. init must run before getInstance, or getInstance
 * returns null. init keeps the application context rather than the caller's context, so the static
 * reference does not pin an activity. The public fields start null until whoever holds the
 * instance assigns them.
 */
package app.core;

import app.core.component.Analytics;
import app.core.component.Cache;
import app.core.component.Dispatcher;
import app.core.component.Engine;
import app.core.component.Helper;
import app.core.component.Loader;
import app.core.component.Network;
import app.core.component.Registry;
import app.core.component.Settings;
import app.core.component.Storage;
import app.core.component.Tracker;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppComponents {
    @SuppressLint("StaticFieldLeak")
    private static AppComponents instance;

    public Context context;

    public Engine engine;
    public Helper helper;
    public Analytics analytics = null;
    public Network network = null;
    public Storage storage = null;
    public Tracker tracker;

    public Dispatcher dispatcher = null;
    public Settings settings;

    private AppComponents(Context context) {
        this.context = context;
    }

    public static AppComponents getInstance() {
        return instance;
    }

    /**
     * A second call replaces the instance, which drops every field that was set on the earlier
     * one.
     */
    public static void init(Context context) {
        instance = new AppComponents(context.getApplicationContext());
    }

    private static Registry registry;
    private static Loader loader;
    private static Cache cache;

    public static Registry getRegistry() {
        return registry;
    }

    public static Loader getLoader() {
        return loader;
    }

    public static void setLoader(Loader loader) {
        AppComponents.loader = loader;
    }

    public static Cache getCache() {
        return cache;
    }

    public static void setCache(Cache cache) {
        AppComponents.cache = cache;
    }

    // 平台包名
    public static String packageName = "com.melratec.game";
}
