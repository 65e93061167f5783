/*
 * Sets up the shared SDK layer during startup. onExecute assigns global flags, posts the ADB check
 * and the cloud config setup to the env-init thread, runs AppBootstrap.init, and installs a
 * package loader and a config cache in AppComponents. The five Lazy fields build the accessors
 * that AppBootstrap reads through the static getters; most are thin adapters over GlobalPref,
 * CubeCfgDataWrapper, ControlBase and MyCrashHandler. The preference adapter uses GlobalPref
 * instance 0 for plain values and instance 3 for secondary values and flags.
 */
package com.melratec.game.main.app.module;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core.AppComponents;
import app.core.Flags;
import app.core.sdk.api.AppInfo;
import app.core.sdk.api.CloudConfigFetcher;
import app.core.sdk.api.CloudConfigReader;
import app.core.sdk.api.ConfigCache;
import app.core.sdk.api.ExceptionReporter;
import app.core.sdk.api.PackageLoader;
import app.core.sdk.api.PrefsAccessor;
import app.core.sdk.api.SecondaryStore;

import com.alterel.security.thread.AsyncThread;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.GameConstants;
import com.alterel.security.util.Lazy;
import com.melratec.game.cubeconfig.CubeCfgDataWrapper;
import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.infoc.ControlBase;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.app.bootstrap.AppBootstrap;
import com.melratec.game.main.notification.NotificationReporter;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.utils.ActiveReportTask;
import com.melratec.game.utils.PackageInfoLoader;
import ks.cm.antivirus.notification.internal.NotificationProxy;

/**
 * This module initializes and configures global SDK components.
 */
public final class SdkModule extends Module
{
	public static final String TAG = "b";

    @Override
    protected final void onExecute()
    {
        Flags.retryLimit = 10152013;
        Flags.debugMode = false;
        Flags.loggingEnabled = false;
        Flags.strictMode = false;
        Flags.cacheEnabled = false;
        Flags.prefetchEnabled = false;
        Flags.animationsEnabled = true;

        // DeviceIdTask runs off this thread and sets Flags.offlineMode later, so code running
        // right after this line can still see the old value.
        AsyncThread.getEvnInitThread().post(new DeviceIdTask(this));

        // Loads the AsyncTask class early.
        try
        {
            // Class.forName also initializes the class, so its static setup runs here on the
            // calling thread; any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore)
        {
        }

        GameConstants.gamePackageName = "com.melratec.game.music.pianotiles";
        // Runs after the flags and game package name are set and before the loader and cache below
        // are installed. It fills AppComponents from this class's static getters.
        AppBootstrap.init();
        
        AppComponents.packageName = "com.melratec.game";
        AppComponents.setLoader(new PackageLoader() {
            @Override
            public final PackageInfo getPackageInfo(String pkg) {
                return PackageInfoLoader.getInstance().getPackageInfoDirect(pkg);
            }

            @Override
            public final AppInfo getAppInfo(String pkg) throws PackageManager.NameNotFoundException {
                // Looks in PackageInfoLoader first and falls back to PackageManager with no flags,
                // labelling the result with the app's loaded label. When neither yields a value, a
                // NameNotFoundException is thrown. PackageManager itself also throws one for an
                // unknown package.
                AppInfo app = PackageInfoLoader.getInstance().getApplicationInfo2(pkg);
                if (app == null) {
                    PackageManager pm = MelraTecApplication.getInstance().getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    if (info != null) {
                        app = new AppInfo(info, info.loadLabel(pm).toString());
                    }
                }
                if (app != null) return app;
                throw new PackageManager.NameNotFoundException();
            }
        });
        // Booleans come from cubecfg data with the caller's default, and strings from GlobalPref
        // instance 0.
        AppComponents.setCache(new ConfigCache() {
            @Override
            public final boolean getBoolean(String key1, String key2, boolean value) {
                return CubeCfgDataWrapper.getBoolean(key1, key2, value);
            }

            @Override
            public final String getString(String key1, String key2) {
                return GlobalPref.getInstance(0).getString2(key1, key2);
            }
        });

        // Cloud config setup runs on the env-init thread, after AppComponents has been wired
        // above.
        AsyncThread.getEvnInitThread().post(new CloudConfigTask(this));

        DisplayUtil.init(context);
        ControlBase.init(context, MelraTecApplication.VERSION_TAG);

        NotificationProxy.delegate = new NotificationReporter();
    }
    
    
    /**
     * getString reads instance 0 with a null default, and the secondary methods read and write
     * instance 3. A flag is stored as 1, and getFlag returns 0 for an unset key.
     */
    private static Lazy<PrefsAccessor> prefsAccessor = new Lazy<PrefsAccessor>() {
        private PrefsAccessor cached;

        @Override
        protected final PrefsAccessor compute() {
            cached = new PrefsAccessor() {
                @Override
                public final void putString(String key, String value) {
                    GlobalPref.getInstance(0).writeValue(key, value);
                }

                @Override
                public final String getString(String key) {
                    return GlobalPref.getInstance(0).getString2(key, null);
                }

                @Override
                public final void putSecondaryString(String key, String value) {
                    GlobalPref.getInstance(3).writeValue(key, value);
                }

                @Override
                public final String getSecondaryString(String key, String defValue) {
                    return GlobalPref.getInstance(3).getString2(key, defValue);
                }

                @Override
                public final void setFlag(String key) {
                    GlobalPref.getInstance(3).putInt(key, 1);
                }

                @Override
                public final int getFlag(String key) {
                    return GlobalPref.getInstance(3).getInt(key, 0);
                }

                @Override
                public final void putBoolean(String key, boolean value) {
                    GlobalPref.getInstance(0).putBoolean(key, value);
                }

                @Override
                public final long getSecondaryLong(String key) {
                    return GlobalPref.getInstance(3).getLong(key);
                }
            };
            return cached;
        }
    };

    /**
     * The secondary store overrides nothing and holds no state of its own.
     */
    private static Lazy<SecondaryStore> secondaryStore = new Lazy<SecondaryStore>() {
        private SecondaryStore cached;

        @Override
        protected final SecondaryStore compute() {
            cached = new SecondaryStore() {
            };
            return cached;
        }
    };

    private static Lazy<CloudConfigFetcher> cubeConfigAccessor = new Lazy<CloudConfigFetcher>() {
        private CloudConfigFetcher cached;

        @Override
        protected final CloudConfigFetcher compute() {
            cached = new CloudConfigFetcher() {
                @Override
                public final void fetch(String pullId, String pullUrl, boolean isLowform) {
                    MelraTecApplication.getInstance();
                    // Passes the pull id, URL and low-form flag to ControlBase with a listener
                    // that overrides nothing.
                    ControlBase.getInstance().fetch(pullId, pullUrl, isLowform, new ControlBase.Listener() {
                    });
                }

                @Override
                public final void reportSettings() {
                    // Settings reports run as an ActiveReportTask on the base infoc thread, not on
                    // the caller's thread.
                    AsyncThread.getBaseInfocThread().post(new ActiveReportTask());
                }
            };
            return cached;
        }
    };
    
    private static Lazy<ExceptionReporter> logAccessor = new Lazy<ExceptionReporter>() {
        private ExceptionReporter cached;

        @Override
        protected final ExceptionReporter compute() {
            cached = new ExceptionReporter() {
                @Override
                public final void report(Throwable t, final String reason) {
                    // Each exception and its reason are forwarded to MyCrashHandler.
                    MyCrashHandler.getInstance().reportException(t, reason);
                }
            };
            return cached;
        }
    };

    private static Lazy<CloudConfigReader> crashReporter = new Lazy<CloudConfigReader>() {
        private CloudConfigReader cached;

        @Override
        protected final CloudConfigReader compute() {
            cached = new CloudConfigReader() {
                @Override
                public final String getString(String module, String key) {
                    // A missing value comes back as null.
                    return CubeCfgDataWrapper.getString(module, key, null);
                }
            };
            return cached;
        }
    };
    
    public static PrefsAccessor getPrefsAccessor() {
        return prefsAccessor.get();
    }

    public static SecondaryStore getSecondaryStore() {
        return secondaryStore.get();
    }

    /**
     * Returns the CloudConfigReader built in the crashReporter field.
     */
    public static CloudConfigReader getCubeConfigAccessor() {
        return crashReporter.get();
    }

    /**
     * Returns the CloudConfigFetcher built in the cubeConfigAccessor field.
     */
    public static CloudConfigFetcher getLogAccessor() {
        return cubeConfigAccessor.get();
    }

    /**
     * Returns the ExceptionReporter built in the logAccessor field.
     */
    public static ExceptionReporter getCrashReporter() {
        return logAccessor.get();
    }
}
