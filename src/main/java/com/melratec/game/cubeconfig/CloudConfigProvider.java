/*
 * Reads typed values from cached cloud config JSON and decides when to request fresh data. Each
 * getter goes through lookupJson, which turns OutOfMemoryError or NoSuchMethodError into null, and
 * queryJson, which fetches the module's items and picks the JSON object to read. On a missing
 * module, a missing key or any exception, getters return the caller's default, or 4 in the case of
 * getLong. sync decides whether an update request is due.
 */
package com.melratec.game.cubeconfig;

import android.os.Environment;
import android.support.v4.os.TraceCompat;

import com.cube.config.data.ConfigDataManager;
import com.cube.config.data.ConfigItem;
import com.cube.config.data.ConfigUpdater;
import com.cube.config.pref.ConfigPref;
import com.c.debug.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

final class CloudConfigProvider implements CubeConfigAccessor {
    @Override
    public String getString(final String itemName, final String varName, String defaultValue) {
        try {
            JSONObject itemSection = lookupJson(itemName, varName);
            if (itemSection == null) {
                return defaultValue;
            }
            // null here means the key is absent; a present empty string is returned as it is.
            final String valueStr = itemSection.optString(varName, null);
            if (valueStr == null) {
                return defaultValue;
            }
            return valueStr;
        } catch (Exception e) {
            return defaultValue;
        }
    }


    @Override
    public boolean getBoolean(String itemName, String varName, boolean defaultValue) {
        try {

            JSONObject itemSection = lookupJson(itemName, varName);
            if (itemSection == null) {
                return defaultValue;
            }
            final String valueStr = itemSection.optString(varName, null);
            if (valueStr == null) {
                return defaultValue;
            }
            // Any string other than "0" is true, so "1", "false" and "" all give true.
            boolean value = !valueStr.equalsIgnoreCase("0");
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public int getInt(final String itemName, final String varName, final int defaultValue) {
        try {
            JSONObject itemSection = lookupJson(itemName, varName);
            if (itemSection == null) {
                return defaultValue;
            }
            // optInt returns the default when the value cannot be read as a number, such as "abc";
            // the string "12" gives 12.
            int value = itemSection.optInt(varName, defaultValue);
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public long getLong(final String itemName, final String varName) {
        try {
            JSONObject itemSection = lookupJson(itemName, varName);
            if (itemSection == null) {
                // With no caller default, 4 is returned for a missing key or module; sync
                // multiplies it into hours, giving a 4-hour check interval.
                return 4l;
            }
            long value = itemSection.optLong(varName, 4l);
            return value;
        } catch (Exception e) {
            return 4l;
        }
    }

    /**
     * 只读取内存数据，无IO操作，轻量，可跑UI线程
     */
    @Override
    public void refresh() {
        // refresh in memory cache
        if (Logger.isLoggable()) {
            // Rebuilds the library's in-memory cache; when logging is off, this method does
            // nothing.
            ConfigUpdater.getInstance().refreshCache();
            Logger.logDebug();
        }
    }

    /**
     * 会进行IO操作
     */
    @Override
    public void sync() {
        // A pullconfig file under .cmsconfig on external storage forces an update request on every
        // call, skipping the interval check.
        File rootPath = Environment.getExternalStorageDirectory();
        File targetFile = new File(rootPath, ".cmsconfig/pullconfig");
        if (targetFile.exists()) {
            // issue request
            ConfigUpdater.getInstance().requestUpdate();
            Logger.logVerbose();
            return;
        }

        // check the latest modify time
        long lastCheckTime = ConfigPref.getInstance().getLong("last_request_version_time");
        long currentTime = System.currentTimeMillis();

        // Hours to milliseconds as a long: with the default of 4, this is 4 × 3,600,000 =
        // 14,400,000 ms. The hours are read through CubeCfgDataWrapper and may come from its
        // cache.
        long checkInterval = 3600000 * CubeCfgDataWrapper.getLong("cube_config", "cube_check_interval");
        new StringBuilder("currentTime: ").append(currentTime).append(", lastCheckTime: ").append(lastCheckTime)
                .append(", checkInterval: ").append(checkInterval);
        Logger.logVerbose();

        // Example: a last request 5 hours ago against a 4-hour interval triggers a request.
        if (currentTime - lastCheckTime >= checkInterval) {
            // issue request
            ConfigUpdater.getInstance().requestUpdate();
            if (Logger.isLoggable()) {
                Logger.logVerbose();
            }
        }
    }

    /**
     * OutOfMemoryError and NoSuchMethodError become null. Other exceptions from queryJson
     * propagate to the getters, which turn them into defaults. The trace section opens and closes
     * only when logging is enabled, and the finally block keeps the two calls paired.
     */
    private static JSONObject lookupJson(String modeName, String varName) throws Exception {
        if (Logger.isLoggable()) {
            TraceCompat.beginSection("CloudCfg." + varName);
        }
        try {
            return queryJson(modeName, varName);
        } catch (OutOfMemoryError e) {
            return null;
        } catch (NoSuchMethodError e) {
            return null;
        } finally {
            if (Logger.isLoggable()) {
                TraceCompat.endSection();
            }
        }
    }

    private static JSONObject queryJson(String modeName, String varName) throws Exception {
        JSONObject itemSection = null;
        List<ConfigItem> list = ConfigDataManager.getInstance().queryItems(Integer.valueOf(3), modeName);
        if (list == null)//未找到该module
        {
            throw new Exception("No config");
        }
        // With several items, the first whose JSON contains varName wins. If none does, or there
        // is only one item, the first item's JSON is returned even without the key, and the getter
        // then uses its default. An empty list throws just as a missing module does.
        if (list.size() > 0) {
            if (list.size() > 1) {
                for (ConfigItem item : list) {
                    itemSection = new JSONObject(item.content);
                    if (itemSection.has(varName)) {
                        return itemSection;
                    }
                }
            }

            itemSection = new JSONObject(list.get(0).content);

            return itemSection;
        } else {
            throw new Exception("No config");
        }

    }
}
