/*
 * An IntentService in the main process. startWithAction builds an explicit intent carrying an
 * action, and onHandleIntent, run on the service's worker thread, acts only on ACTION_REPORT_FCM
 * by calling GameModule.reportFcmToken. A null intent or any other action does nothing.
 */
package com.melratec.game.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.app.module.GameModule;

/**
 * Runs tasks in the main (UI) process on request of the ":dog" process.
 * "com.melratec.uitask.reportfcm" uploads the FCM token when it changed.
 */
public class UITaskService extends IntentService {

    public static final String ACTION_REPORT_FCM = "com.melratec.uitask.reportfcm";

    public UITaskService() {
        super("UITaskService");
    }

    public static void startWithAction(String action) {
        // The application instance is the context, so callers need none of their own.
        Context context = MelraTecApplication.getInstance();
        Intent intent = new Intent(context, UITaskService.class);
        intent.setAction(action);
        try {
            // startService can throw, for example when a background start is refused; the failure
            // is only logged and the task is dropped.
            context.startService(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_REPORT_FCM.equals(intent.getAction())) {
            GameModule.reportFcmToken();
        }
    }
}
