/*
 * Keeps one store per preference file per process and reads and writes all values as strings.
 * Writes are queued in pendingWrites and a signal is pushed through a subject. The subject is
 * debounced, so 500 ms after the last signal a background task swaps out the queue and commits it
 * with one editor. Reads check the queue first, so uncommitted values are visible, and then look
 * for a stored string, long or int. Stores other than the default one move keys out of the default
 * file: a local miss copies the value from the default store and clears it there, and a write
 * clears any key there with the same name.
 */
package com.melratec.game.main.sp.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.AbstractCursor;

import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.lock.LockHolder;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 这个是真正用来操作SharedPreference进行数据读写的类
 */
public final class PrefStore {
    /* ****************************************************************************
     * 这个map按sp文件名称存储当前进程中的所有PrefStore
     */
    private static ConcurrentHashMap<String, PrefStore> stores = new ConcurrentHashMap<String, PrefStore>(5);

    /**
     * Synchronized so the check and the put are atomic; the context from the first call for a name
     * is the one kept.
     */
    public static synchronized PrefStore getStore(Context context, String name) {
        PrefStore instance = stores.get(name);
        if (instance == null) {
            instance = new PrefStore(context, name);
            stores.put(name, instance);
        }
        return instance;
    }

    private final String name;
    /**
     * True only for the file that other stores migrate keys from.
     */
    private final boolean isDefaultStore;

    private final SharedPreferences sharedPrefs;
    private PrefStore(Context context, String name) {
        this.name =  name;
        this.isDefaultStore = "com.melratec.game.music.pianotiles_preferences".equals(this.name);
        sharedPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        // 收到写入信号后在后台提交 pendingWrites
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Debouncing turns a burst of writes, e.g. five puts 100 ms apart, into one commit 500 ms
        // after the last put. Commits run on the single scheduler so they never overlap, and an
        // error is logged and ends the subscription.
        writeSignal.debounce(500L, unit, scheduler).observeOn(Schedulers.single()).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o) {
                // Early exit when nothing is queued; commitTask repeats this check under the lock,
                // because the map may be swapped in between.
                if (pendingWrites.isEmpty()) {
                    Logger.logVerbose();
                    return;
                }

                commitTask.run();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                throwable.getMessage();
                Logger.logVerbose();
            }
        });
    }

    /**
     * The cursors read SharedPreferences only, so they do not see values still in pendingWrites,
     * and they show string-typed entries only.
     */
    final synchronized AbstractCursor createCursor(String [] columns) {
        if (columns.length == 1) {
            return new SingleValueCursor(columns[0], this.sharedPrefs);
        } else {
            return new ConfigColumnsCursor(columns, this.sharedPrefs);
        }
    }

    /**
     * 待提交的写操作，由写入信号触发后统一提交
     */
    private HashMap<String, String> pendingWrites = new HashMap<String, String>(20);
    /**
     * Carries only timing; the subscriber ignores the emitted object.
     */
    private PublishSubject<Object> writeSignal = PublishSubject.create();

    /**
     * Swaps the queue under the lock so puts made during the commit go into a fresh map and are
     * kept. The editor work runs outside the lock.
     */
    private Runnable commitTask = new Runnable() {
        @Override
        public void run() {
            HashMap<String, String>  commitMap;
            synchronized (PrefStore.this) {
                if (pendingWrites.isEmpty()) {
                    Logger.logVerbose();
                    return;
                }

                commitMap = pendingWrites;
                pendingWrites = new HashMap<String, String>(20);
            }
            new StringBuilder().append(name).append(" commit #OfKey=").append(commitMap.size()).toString();
            Logger.logVerbose();


            final SharedPreferences.Editor editor = sharedPrefs.edit();
            for (Map.Entry<String, String> item : commitMap.entrySet()) {
                // putString with a null value removes the key, which is how queued migration
                // deletes take effect.
                editor.putString(item.getKey(), item.getValue());
            }
            try {
                // Synchronous commit on the single thread; if it throws, the batch is only logged
                // and is not queued again.
                editor.commit();
            } catch (Exception e) {
                e.getMessage();
                Logger.logInfo();
            }
        }
    };

    public final synchronized void putValue(String key, String value) {
        // Once the subject has completed, the batch path is bypassed and the value is written at
        // once with apply.
        if (writeSignal.hasComplete()) {
            SharedPreferences.Editor editor;
            Logger.logVerbose();
            editor = sharedPrefs.edit();
            editor.putString(key, value);
            editor.apply();
            return;
        }


        // A newer value for a key replaces any queued one, so only the last of repeated puts is
        // committed.
        this.pendingWrites.put(key, value);
        /***************************************************************************************************
         * 向非默认文件写入时，删除默认文件中可能残留的同名key
         */
        {
            if (!this.isDefaultStore) {

                // Uses stores.get rather than getStore, so nothing is cleared if the default store
                // has not yet been created in this process.
                PrefStore defaultStore = stores.get("com.melratec.game.music.pianotiles_preferences");

                if (defaultStore != null && defaultStore.getValue(key) != null) {
                    new StringBuilder().append("migrate(set) key=").append(key).append(" to ").append(this.name).toString();
                    Logger.logVerbose();
                    // Queues a null, which the commit turns into a removal from the default file.
                    defaultStore.putValue(key, null);
                }
            }
        }

        // The signal is sent after queuing, so the debounced commit always finds this value in the
        // map.
        writeSignal.onNext(LockHolder.lock);
    }

    /**
     * Example: if pref_game lacks "x" and the default file holds "5", this returns "5", queues
     * "x"="5" for pref_game and queues null for "x" in the default store.
     */
    public final synchronized String getValue(String key) {
        String value = readValue(key);
        if (value == null && !this.isDefaultStore) {
            PrefStore defaultStore = stores.get("com.melratec.game.music.pianotiles_preferences");
            if (defaultStore != null) {
                value = defaultStore.getValue(key);
                if (value != null) {
                    new StringBuilder().append("migrate(get) key=").append(key).append(" to ").append(this.name).toString();
                    Logger.logVerbose();
                    putValue(key, value);
                    defaultStore.putValue(key, null);
                }
            }
        }
        return value;
    }

    private synchronized String readValue(String key) {
        // A queued null from a migration delete also returns here, so it hides the still-committed
        // value.
        if (this.pendingWrites.containsKey(key)) {
            return this.pendingWrites.get(key);
        }
        String ret = null;
        try {
            // A key stored with another type throws ClassCastException, which is caught so the
            // long and int checks can run.
            ret = this.sharedPrefs.getString(key, null);
        } catch (ClassCastException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (ret != null)
            return ret;

        try {
            // Long.MIN_VALUE marks a missing key, so a stored long equal to it reads as absent;
            // the int check uses Integer.MIN_VALUE the same way.
            long longValue = this.sharedPrefs.getLong(key, Long.MIN_VALUE);
            if (longValue != Long.MIN_VALUE) {
                ret = String.valueOf(longValue);
            }
        } catch (ClassCastException e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (ret != null)
            return ret;


        try {
            int intValue = this.sharedPrefs.getInt(key, Integer.MIN_VALUE);
            if (intValue != Integer.MIN_VALUE)
                ret = String.valueOf(intValue);
        } catch (ClassCastException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (ret != null)
            return ret;

        // Booleans and floats stored natively are never checked, so they read as null.
        return ret;
    }
}
