/*
 * Asks the window manager to trim memory through reflection, unless some caller holds a reference.
 * addReference and removeReference keep a count per key in refCounts under lock. trimMemory runs
 * trimTask at once when called on the main thread and otherwise posts it there. The task does
 * nothing below API 21 or while any key is counted. It calls WindowManagerGlobal.getInstance()
 * reflectively, then trimMemory on that object with the fixed int 80.
 */
package ks.cm.antivirus.common.match;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alterel.security.util.ApiLevelChecker;
import com.alterel.security.util.ReflectHelper;

import java.util.HashMap;
import java.util.Map;

public class MemoryTrimmer {
    private static final String tag = "a";
    private static final Object lock = new Object();
    /**
     * Every stored count is at least 1, because a key whose count reaches zero is removed. That is
     * why size() > 0 means a reference is still held.
     */
    private static Map<String, Long> refCounts = new HashMap();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Runnable trimTask = new Runnable() {
        @Override
        public final void run() {
            // Uses the same lock as addReference and removeReference, so a registration cannot
            // slip in between the count check and the trim.
            synchronized (MemoryTrimmer.lock) {
                Looper.getMainLooper();
                Looper.myLooper();
                if (Build.VERSION.SDK_INT >= 21) {
                    // Only trim while no one holds a reference
                    if (MemoryTrimmer.refCounts.size() > 0) {
                        return;
                    }
                    // Reflection failures are swallowed and the trim is simply skipped.
                    // getInstance is invoked on a null target as a static call, and the result in
                    // holder becomes the receiver of trimMemory.
                    try {
                        Object[] holder = new Object[1];
                        holder[0] = ReflectHelper.on("android.view.WindowManagerGlobal", null).invoke("getInstance", new Object[0]);
                        ApiLevelChecker.checkApiLevel();
                        ReflectHelper.on("android.view.WindowManagerGlobal", holder[0]).invokeTyped("trimMemory", Integer.TYPE, Integer.valueOf(80));
                    } catch (ReflectHelper.ReflectException e) {
                    }
                }
            }
        }
    };

    public static void trimMemory() {
        // Removing any queued run first merges repeated requests into at most one pending run.
        mainHandler.removeCallbacks(trimTask);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            trimTask.run();
            return;
        }
        mainHandler.post(trimTask);
    }

    /**
     * Null or empty keys are ignored. Trace: addReference("x") twice stores 2.
     */
    public static void addReference(String key) {
        if (!TextUtils.isEmpty(key)) {
            long count;
            synchronized (lock) {
                if (refCounts.containsKey(key)) {
                    count = refCounts.get(key).longValue() + 1;
                } else {
                    count = 1;
                }
                refCounts.put(key, Long.valueOf(count));
            }
        }
    }

    public static void removeReference(String key) {
        if (!TextUtils.isEmpty(key)) {
            synchronized (lock) {
                if (refCounts.containsKey(key)) {
                    long longValue = refCounts.get(key).longValue();
                    // The count is never stored below zero. Trace: from 2, removeReference("x")
                    // stores 1; a second call reaches 0 and removes the key; a third finds no key
                    // and does nothing.
                    if (longValue - 1 < 0) {
                        longValue = 0;
                    } else {
                        longValue--;
                    }
                    if (longValue == 0) {
                        refCounts.remove(key);
                    } else {
                        refCounts.put(key, Long.valueOf(longValue));
                    }
                }
            }
        }
    }
}
