/*
 * Gives typed access to four named preference files, keeping every value as a string. getInstance
 * caches one object per file name. The typed getters parse what readValue returns and fall back to
 * a default on empty or unparsable text, while the setters turn values into text and pass them to
 * writeValue. Both readValue and writeValue choose a route by process: the dog process calls
 * PrefStore directly, and other processes read through the provider's getType and write through
 * insert, with the file name carried in the URI path. Failures on the provider route are
 * swallowed, so a read yields null and a write is dropped.
 */
package com.melratec.game.main.sp;

import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.os.TraceCompat;
import android.text.TextUtils;

import com.c.debug.Logger;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.app.ProcessUtils;
import com.melratec.game.main.sp.provider.IcConfigProvider;
import com.melratec.game.main.sp.provider.PrefStore;
import com.melratec.game.music.pianotiles.R;

import java.util.HashMap;

/**
 * SharedPreference只在DogProcess中直接使用，在其他进程内通过ContentProvider访问
 */
public final class GlobalPref {

    /**
     * getInstance uses prefKind as an index into this array, so any value outside 0..3 throws
     * ArrayIndexOutOfBoundsException. The name at index 0 is the one PrefStore treats as its
     * default store.
     */
    private static String[] prefFiles = new String[]{
            "com.melratec.game.music.pianotiles_preferences",
            "pref_game",
            "pref_ad",
            "pref_notifi"
    };

    /**
     * Maps each file name to its single instance; access is guarded by the synchronized
     * getInstance.
     */
    private static HashMap<String, GlobalPref> instances = new HashMap<String, GlobalPref>(10);

    private final String prefName;
    private GlobalPref(String name) {
        prefName = name;
    }

    /**
     * Repeated calls with the same kind return the same object, e.g. getInstance(1) always yields
     * the one instance for "pref_game".
     */
    public static synchronized GlobalPref getInstance(int prefKind) {
        String name = prefFiles[prefKind];
        GlobalPref instance = instances.get(name);
        if (instance == null) {
            instance = new GlobalPref(name);
            instances.put(name, instance);
        }
        return instance;
    }

    public final boolean getBoolean(String key, boolean defValue) {
        String value = readValue(key);
        // parseBoolean is true only for "true" in any case, so stored text such as "1" reads as
        // false rather than as the default.
        if (TextUtils.isEmpty(value)) return defValue;

        return Boolean.parseBoolean(value);
    }

    /**
     * A stored empty string counts as missing and yields defVal.
     */
    public final String getString2(String key, String defVal) {
        String value = readValue(key);

        if (TextUtils.isEmpty(value)) {
            return defVal;
        }

        return value;
    }

    public final int getInt(String key, int defVal) {
        String value = readValue(key);
        if (TextUtils.isEmpty(value))
            return defVal;

        // Any parse failure, e.g. "abc" or "3000000000", which is beyond int range, falls through
        // to defVal.
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {

        }
        return defVal;
    }

    /**
     * Takes no default: a missing, empty or unparsable value yields 0.
     */
    public final long getLong(String key) {
        String value = readValue(key);
        if (TextUtils.isEmpty(value))
            return 0;

        try {
            return Long.parseLong(value);
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Stores decimal text, e.g. putInt(k, 42) stores "42", which getInt parses back.
     */
    public final void putInt(String key, int value) {
        writeValue(key, String.valueOf(value));
    }

    public final void putLong(String key, long value) {
        writeValue(key, String.valueOf(value));
    }

    public final void putBoolean(String key, boolean value) {
       writeValue(key, String.valueOf(value));
    }

    /**
     * Returns null when the key is absent or the provider call fails, which the typed getters
     * treat as missing.
     */
    private String readValue(String key) {
        // The endSection below sits under the same check, so begin and end stay paired.
        if (Logger.isLoggable()) {
            TraceCompat.beginSection("GlobalPref.get " + key);
        }
        String value = null;
        Logger.isLoggable();

        // In the dog process the store is read directly, which also sees writes that are still
        // queued.
        if (ProcessUtils.isDogProcess()) {
            value = PrefStore.getStore(MelraTecApplication.getInstance(), prefName).getValue(key);
        } else try {
            // 通过ContentProvider的getType读取配置值
            Uri uri = Uri.withAppendedPath(IcConfigProvider.CONTENT_URI, prefName + "/" + key);
            // getType is used as the read channel: for "pref_game/score" the provider takes the
            // first segment as the file and the last as the key, and returns the value itself.
            value = MelraTecApplication.getInstance().getContentResolver().getType(uri);
        } catch (Exception e) {
            e.getMessage();
            Logger.logVerbose();
        }
        if (Logger.isLoggable()) {
            TraceCompat.endSection();
        }

        return value;
    }

    /**
     * Public, so callers can store raw strings, which getString2 reads back.
     */
    public final void writeValue(String key, String value) {
        if (Logger.isLoggable()) {
            TraceCompat.beginSection("GlobalPref.put " + key);
        }

        Logger.isLoggable();

        if (ProcessUtils.isDogProcess()) {
            // PrefStore queues the write and commits it in a batch later.
            PrefStore.getStore(MelraTecApplication.getInstance(), prefName).putValue(key, value);
        } else {
            final ContentValues values = new ContentValues();
            // These keys must match the ones IcConfigProvider.insert reads.
            values.put(IcConfigProvider.KEY_KEY, key);
            values.put(IcConfigProvider.KEY_VALUE, value);

            try {
                // Only the file name goes in the path here; the key travels in the ContentValues.
                final Uri uri = Uri.withAppendedPath(IcConfigProvider.CONTENT_URI, prefName);
                MelraTecApplication.getInstance().getContentResolver().insert(uri, values);
            } catch (Exception e) {
                // The exception is discarded, so the write is lost without a retry.
                new StringBuilder().append("updateValue: ").append(e.getMessage()).toString();
            }
        }

        if (Logger.isLoggable()) {
            TraceCompat.endSection();
        }
    }

    /**********************************************************************************************
     * 业务相关方法
     *********************************************************************************************/

    public final String getAdsContent() {
        // A non-empty stored value wins; otherwise the string resource is used.
        String adString = getString2("game_ads_content", "");
        if (TextUtils.isEmpty(adString))
            adString = MelraTecApplication.getInstance().getString(R.string.admob_local_place_ids);

        return adString;
    }
}
