/*
 * Application subclass that sets up each app process once. In attachBaseContext it keeps a
 * main-thread handler, classifies the process by name through ProcessUtils, and installs the crash
 * handler with device and version details. In onCreate it applies StrictMode policies in debug
 * mode only, sets up FileDownloader, and runs the module list chosen for the process type. The
 * static instance is set in the constructor, before either step, because ProcessUtils and the
 * sign-in helpers read it to reach the application context. Configuration changes re-initialise
 * DisplayUtil.
 */
package com.melratec.game.main.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;

import com.c.debug.Logger;
import com.alterel.security.util.ApiLevelChecker;
import com.alterel.security.util.DeviceInfo;
import com.alterel.security.util.DisplayUtil;
import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.main.service.DogServiceController;
import com.melratec.game.utils.PackageInfoLoader;
import com.melratec.game.utils.ProcessFileUtils;
import com.liulishuo.filedownloader.FileDownloader;

import app.core.Flags;

import java.util.Locale;

public class MelraTecApplication extends android.support.multidex.MultiDexApplication {
    public static final String TAG = "MelraTecApplication";

    public static final String VERSION_TAG = "10152013";

    /**
     * Nothing in this class assigns it, so getLocale always falls back to the locale of the
     * current resource configuration.
     */
    private Locale locale = null;

    /**
     * Taken from elapsedRealtime, which counts milliseconds since boot, including deep sleep, and
     * ignores wall-clock changes.
     */
    public long startTime;

    public Handler mainHandler;
    private String processName;
    private ModuleRunner moduleRunner;

    private static MelraTecApplication instance;

    public static MelraTecApplication getInstance() {
        return instance;
    }

    /**
     * The singleton must be set here, before attachBaseContext, because ProcessUtils' static
     * initializer calls getInstance when detectProcess first loads that class.
     */
    public MelraTecApplication() {
        instance = this;
        startTime = SystemClock.elapsedRealtime();
    }

    public final Locale getLocale() {
        if (locale == null) {
            return getResources().getConfiguration().locale;
        }
        return locale;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Bound to the base context's main looper, so tasks posted to it run on the UI thread
        // whatever thread posts them.
        mainHandler = new Handler(base.getMainLooper());

        processName = ProcessFileUtils.getCurrentProcessName(this);
        new StringBuilder("process init : ").append(processName);
        Logger.logVerbose();
        // Must run before onCreate calls getProcessType, because every process flag stays false
        // until detectProcess sets one.
        ProcessUtils.detectProcess(processName);

        MyCrashHandler crashHandler = MyCrashHandler.getInstance();
        // The enabled flag stops the default uncaught-exception handler from being installed a
        // second time by the same crash handler instance.
        if (!crashHandler.enabled) {
            crashHandler.enabled = true;
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);

            ApiLevelChecker.doNothing();
            String androidId = DeviceInfo.getPaddedAndroidId(this);
            // Only the last character of the padded id is kept as crash extra info. For example,
            // an id ending in 7 gives "7"; a null or empty id leaves extraInfo untouched.
            if (androidId != null && androidId.length() > 0) {
                MyCrashHandler.extraInfo = "" + androidId.charAt(androidId.length() - 1);
            }

            try {
                ComponentName componentName = new ComponentName(this, this.getClass());
                // The tag reads versionName(versionCode), for example 1.2(12), and is set to null
                // when the package lookup throws NameNotFoundException.
                PackageInfo packageInfo = PackageInfoLoader.getInstance().getPackageInfo3(componentName.getPackageName());
                MyCrashHandler.logTag = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            } catch (PackageManager.NameNotFoundException e) {
                MyCrashHandler.logTag = null;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The VM policy uses penaltyDeath, so in debug mode any detected leak of an activity, a
        // SQLite object or a closeable kills the process.
        if (Flags.debugMode) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectCustomSlowCalls()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyDialog()
                    .penaltyLog()
                    .penaltyFlashScreen()
                    .build()
            );
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectActivityLeaks()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build()
            );
        }

        FileDownloader.setup(this);

        // The null check keeps a single runner per application object.
        if (moduleRunner == null) {
            moduleRunner = new ModuleRunner();
        }

        // Pick the module list for the current process type
        int[] modules;
        // Type 1 is the main process and type 2 the :dog process. The :game (3) and :downloader
        // (4) processes, the :CrashReport process and unknown names (-1) all get the default list.
        switch (ProcessUtils.getProcessType()) {
            case 1:
                modules = moduleRunner.primaryModules;
                break;
            case 2:
                modules = moduleRunner.secondaryModules;
                break;
            default:
                modules = moduleRunner.defaultModules;
                break;
        }
        moduleRunner.runModules(modules);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // DisplayUtil is reset and then initialised again with this context after every
        // configuration change, such as a rotation.
        DisplayUtil.reset();
        DisplayUtil.init(this);
    }

    /**
     * Start the background service.
     */
    public static void startBackgroundService() {
        // Reads the application context through the static instance, so the application must
        // already be constructed when this is called.
        DogServiceController.getInstance().start(getInstance().getApplicationContext());
    }
}
