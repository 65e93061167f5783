/*
 * Splits a broadcast receiver's work into two hooks that subclasses override, and both do nothing
 * by default. onReceiveTimed runs synchronously and is timed; onReceiveAsync is then posted as a
 * Runnable through AsyncThread.getAsyncReceiverThread() with the same context and intent.
 */
package com.alterel.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.c.debug.Logger;
import com.alterel.security.thread.AsyncThread;
import com.alterel.security.util.IntentUtils;

public class SecureReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        IntentUtils.hasSecurityCheckExtra(intent);
        // This counts CPU time of the current thread, not wall time, so time spent blocked does
        // not add to delta.
        final long cost = SystemClock.currentThreadTimeMillis();
        onReceiveTimed(context, intent);
        long delta = SystemClock.currentThreadTimeMillis() - cost;
        if (Logger.isLoggable()) {
            SecureReceiver.class.getSimpleName();
            new StringBuilder().append(getClass().getSimpleName()).append(" cost ").append(delta);
            if (delta > 5000) {
                // With logging on, a synchronous stage above 5000 ms throws here, so
                // onReceiveAsync is never posted for that broadcast.
                throw new RuntimeException(getClass().getSimpleName() + " cost " + delta + " ms");
            }
        } else {
            if (delta > 5000) {
                try {
                    Looper.myLooper();
                    Looper.getMainLooper();
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }
        
        AsyncThread.getAsyncReceiverThread().post(new Runnable() {
            @Override
            public void run() {
                onReceiveAsync(context, intent);
            }
        });
    }
    
    public void onReceiveTimed(Context context, Intent intent) {
        
    }
    
    public void onReceiveAsync(Context context, Intent intent) {
        
    }
}
