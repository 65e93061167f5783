/*
 * Runs the service-process startup. It starts a thread that saves the version code. On the base
 * infoc thread it then cycles ControlBase, registers a receiver for the delay task broadcast and
 * schedules that broadcast seven hours ahead. Each time the receiver fires, it refreshes cubecfg
 * data, asks UITaskService to report the FCM token and schedules the next broadcast, so the work
 * repeats about every seven hours.
 */
package com.melratec.game.main.app.module;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alterel.security.SecureReceiver;
import com.alterel.security.alarm.AlarmScheduler;
import com.alterel.security.thread.AsyncThread;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.cubeconfig.CubeCfgDataWrapper;
import com.melratec.game.infoc.ControlBase;
import com.melratec.game.main.service.UITaskService;
import com.melratec.game.utils.VersionCheckThread;

public final class ServiceProcessOnly extends Module
{
    /**
     * Created and registered once per module instance; the null check below keeps a later run from
     * registering a second receiver.
     */
    private DelayTaskReceiver delayTaskReceiver;
    private IntentFilter delayTaskFilter;
    
	public static final String TAG = "ServiceProcessOnly";

    @Override
    protected final void onExecute()
    {
    	// The version thread starts only when the context is non-null.
    	if(context != null) {
    		Thread t = new VersionCheckThread("asyncSaveVerCode", context);
    		t.setName("asyncSaveVersionCode");
    		t.start();
    	}
    	
        AsyncThread.getBaseInfocThread().post(new Runnable() {
            @Override
            public final void run() {
                // start, stop and clear run back to back on the base infoc thread, before the
                // receiver is set up.
                ControlBase controlBase = ControlBase.getInstance();
                controlBase.start();
                controlBase.stop();
                controlBase.clear();
                
                // 延迟异步任务广播
           
                if (delayTaskReceiver == null)
                {
                    delayTaskReceiver = new DelayTaskReceiver();
                    delayTaskFilter = new IntentFilter();
                    delayTaskFilter.addAction("delay_task_action");
                    
                    try
                    {
                        context.registerReceiver(delayTaskReceiver, delayTaskFilter);
                    }
                    catch (Exception e)
                    {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                // 发广播
                Intent intent = new Intent();
                intent.setAction("delay_task_action");
                // Limiting the intent to this package keeps the broadcast inside the app. The same
                // action, package and request code 0 give the same PendingIntent each time, and
                // FLAG_UPDATE_CURRENT updates it in place.
                intent.setPackage(context.getPackageName());
                PendingIntent pi;
                try
                {
                    pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // 1000 * 60 * 60 * 7 = 25,200,000 ms, seven hours from now. Scheduling
                    // failures are logged.
                    AlarmScheduler.schedule(context, System.currentTimeMillis() + 1000 * 60 * 60 * 7, pi);
                } catch (Throwable handle) {
                    ThrowableExtension.printStackTrace(handle);
                }
            }
        });
    }
    
    class DelayTaskReceiver extends SecureReceiver {
        @Override
        public final void onReceiveTimed(final Context context, Intent intent) {
            // Ignores null intents and any action other than the delay task action.
            if (intent == null || !"delay_task_action".equals(intent.getAction())) {
                return;
            }
            
            // 刷新cubecfg数据
            CubeCfgDataWrapper.refresh();
            
            UITaskService.startWithAction("com.melratec.uitask.reportfcm");
         
            // 发广播
            Intent intent2 = new Intent();
            intent2.setAction("delay_task_action");
            // Uses the module's context, not the context passed to onReceiveTimed.
            intent2.setPackage(ServiceProcessOnly.this.context.getPackageName());
            PendingIntent pi;
            try {
                pi = PendingIntent.getBroadcast(ServiceProcessOnly.this.context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                // Schedules the same seven-hour delay again, which keeps the cycle going. A
                // failure here is only logged, and the cycle then stops until onExecute schedules
                // it again.
                AlarmScheduler.schedule(ServiceProcessOnly.this.context, System.currentTimeMillis() + 1000 * 60 * 60 * 7, pi);
            } catch (Throwable handle) {
                ThrowableExtension.printStackTrace(handle);
            }

        }
    }
}
