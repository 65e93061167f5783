/*
 * Static entry point for cloud config values. Each typed getter checks a 1000-entry LRU cache
 * keyed by module name plus key. On a miss, it asks the lazily created CloudConfigProvider and
 * caches the answer. refresh clears the cache after a sync, and the change receiver clears it
 * after the config data is reloaded in response to a broadcast. Those broadcast-driven reloads
 * happen only after registerReceiver2 has been called.
 */
package com.melratec.game.cubeconfig;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.util.LruCache;

import com.alterel.security.SecureReceiver;
import com.alterel.security.thread.AsyncThread;
import com.alterel.security.util.Lazy;
import com.cube.config.data.ConfigDataManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.app.MelraTecApplication;

import java.util.HashSet;

/**
 * 云端配置统一结果调用封装器
 *
 */
public final class CubeCfgDataWrapper {
    /**
     * Assigned on the first registerReceiver2 call, before registration is attempted, so later
     * calls return early either way.
     */
    private static CloudDataChangeReceiver receiver;

    /**
     * The provider is created on the first get call.
     */
    private static Lazy<CubeConfigAccessor> provider = new Lazy<CubeConfigAccessor>() {
        @Override
        protected CubeConfigAccessor compute() {
            return new CloudConfigProvider();
        }
    };

    /**
     * Holds at most 1000 entries by count, dropping the least recently used beyond that; values
     * are String, Boolean, Integer or Long, depending on the getter that stored them.
     */
    private static LruCache<String, Object> cache = new LruCache<String, Object>(1000);

    private static HashSet<Object> listeners;
    private static Object lock = new Object();

    public static String getString(String modeId, String key, String defaultValue) {
        // Module "cube_config" with key "cube_check_interval" becomes
        // "cube_configcube_check_interval"; read a pair through the same getter every time,
        // because the cast below assumes the stored type.
        String cacheKey = modeId + key;
        Object cached = cache.get(cacheKey);
        if (cached != null) {
            return (String) cached;
        }

        String value = provider.get().getString(modeId, key, defaultValue);
        // null can come back only when the caller's default is null; it is not cached, so the next
        // call asks the provider again.
        if (value != null)
            cache.put(cacheKey, value);

        return value;
    }

    /**
     * 获取配置项目。
     *
     * @param modeId       项目名
     * @param key          数据key
     * @param defaultValue 默认值 默认值返回false代表关闭
     */
    public static boolean getBoolean(String modeId, String key, boolean defaultValue) {
        String cacheKey = modeId + key;
        Object cached = cache.get(cacheKey);
        if (cached != null) {
            return (Boolean) cached;
        }
        boolean value = provider.get().getBoolean(modeId, key, defaultValue);
        // Defaults are cached too, so a missing key keeps returning the first default passed until
        // the cache is cleared.
        cache.put(cacheKey, value);
        return value;
    }

    /**
     * 获取配置项目。
     *
     * @param modeId       项目名
     * @param key          数据key
     * @param defaultValue 默认值
     */
    public static int getInt(String modeId, String key, int defaultValue) {
        String cacheKey = modeId + key;
        Object cached = cache.get(cacheKey);
        if (cached != null) {
            return (Integer) cached;
        }
        int value = provider.get().getInt(modeId, key, defaultValue);
        cache.put(cacheKey, value);
        return value;
    }

    /**
     * 获取配置项目。
     *
     * @param modeId 项目名
     * @param key    数据key
     */
    public static long getLong(String modeId, String key) {
        String cacheKey = modeId + key;
        Object cached = cache.get(cacheKey);
        if (cached != null) {
            return (Long) cached;
        }
        long value = provider.get().getLong(modeId, key);
        cache.put(cacheKey, value);
        return value;
    }

    /**
     * Syncs first, then clears the cache so later reads go back to the provider.
     */
    public static void refresh() {
        provider.get().sync();
        // clear cache
        evictCache();
    }

    public static void refreshProvider() {
        provider.get().refresh();
    }

    /**
     * Synchronized on the class, so concurrent first calls create and register a single receiver.
     */
    public static synchronized void registerReceiver2() {
        if (receiver != null) {
            return;
        }
        try {
            receiver = new CloudDataChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(CloudDataChangeReceiver.ACTION);
            MelraTecApplication.getInstance().registerReceiver(receiver, filter);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static class CloudDataChangeReceiver extends SecureReceiver {
        protected static final String ACTION = "com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange";

        @Override
        public final void onReceiveAsync(Context c, Intent intent) {
            // The work runs on the cube config thread 300 ms after the broadcast. Its order
            // matters: reload the data, rebuild the provider's memory cache, then evict. Evicting
            // last keeps values cached during the reload from surviving it.
            if (intent.getAction().equals(ACTION)) {
                AsyncThread.getCubeConfigThread().getHandler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ConfigDataManager.getInstance().reload();
                                refreshProvider();

                                synchronized (lock) {
                                    if (listeners != null) {
                                        for (Object listener : listeners) {
                                        }
                                    }
                                }

                                evictCache();
                            }
                        }, 300);
            }
        }

    }

    /**
     * Drops every cached value; the next getter call for each key goes to the provider.
     */
    private static void evictCache() {
        if (cache != null) {
            cache.evictAll();
        }
    }

}
