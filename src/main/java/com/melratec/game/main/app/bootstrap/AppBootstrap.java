/*
 * Wires the process-wide AppComponents singleton once. init() initializes it with the application
 * instance and fills its slots with the accessors that SdkModule builds lazily. It also adds two
 * small adapters that read process and context details on demand. A static flag guards the work,
 * so later calls return at once.
 */
package com.melratec.game.main.app.bootstrap;

import android.content.Context;

import app.core.AppComponents;
import app.core.sdk.api.ContextProvider;
import app.core.sdk.api.ProcessInfoProvider;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.app.ProcessUtils;
import com.melratec.game.main.app.module.SdkModule;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A minimal helper that prepares global SDK components for consumption by the game framework.
 */
public final class AppBootstrap
{
    /**
     * Set after a successful wiring, and also when AppComponents.init throws. It stays false when
     * a later step throws an Exception, so the next init() starts over from AppComponents.init.
     */
    static AtomicBoolean initialized = new AtomicBoolean(false);
    AppComponents        sdk;

    /**
     * Initialize the SDK, and set the appropriate global components, all of them.
     * 
     * Calls made after a completed initialization do nothing.
     */
    public static void init()
    {
        if (initialized.get())
        {
            return;
        }

        try
        {
            // The instance exists only to hold the AppComponents reference in its sdk field for
            // the rest of this call.
            AppBootstrap setter = new AppBootstrap();

            try
            {
                AppComponents.init(MelraTecApplication.getInstance());
                setter.sdk = AppComponents.getInstance();
            }
            catch (Throwable e)
            {

                // A failed AppComponents.init is recorded as done, so no later call retries it and
                // the slots below stay unassigned.
                initialized.set(true);
                return;
            }

            // Slots are filled by type from the SdkModule getters: preference accessor, secondary
            // store, cloud config reader, cloud config fetcher and exception reporter.
            setter.sdk.dispatcher = SdkModule.getPrefsAccessor();
            setter.sdk.analytics = SdkModule.getSecondaryStore();
            setter.sdk.network = SdkModule.getCubeConfigAccessor();
            setter.sdk.storage = SdkModule.getLogAccessor();
            setter.sdk.tracker = SdkModule.getCrashReporter();
            // Both adapters query ProcessUtils and the application on every call rather than
            // storing values, so they reflect state at the time of use.
            setter.sdk.helper = new ProcessInfoProvider() {
                @Override
                public final String getProcessName() {
                    return ProcessUtils.getProcessName();
                }

                @Override
                public final boolean isDogProcess() {
                    return ProcessUtils.isDogProcess();
                }
            };
            setter.sdk.settings = new ContextProvider() {
                @Override
                public final Context getAppContext() {
                    return MelraTecApplication.getInstance();
                }

                @Override
                public final Context getBaseContext() {
                    return MelraTecApplication.getInstance().getBaseContext();
                }
            };

            initialized.set(true);
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
