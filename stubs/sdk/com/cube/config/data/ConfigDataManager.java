/*
 * Stand-in for com.cube.config.data.ConfigDataManager of the cloud config SDK (not served).
 * The config items are held on the device, in <files>/cloudcfg/items.json, a JSON array of
 * {"func_type": 3, "section": "<module>", "content": {<item JSON>}} objects; they are loaded on first
 * use and again on reload(), and queried by function type and module (section).
 */
package com.cube.config.data;

import android.content.Context;

import com.common.cloudcfg.pull.PullCloudConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ConfigDataManager {

    private static final ConfigDataManager instance = new ConfigDataManager();

    private List<ConfigItem> items;
    private String loadedText = "";

    public static ConfigDataManager getInstance() {
        return instance;
    }

    static File storeFile(Context context) {
        return new File(new File(context.getFilesDir(), "cloudcfg"), "items.json");
    }

    /**
     * The items of this module and function type, or null when there are none (or the SDK has no
     * context yet).
     */
    public synchronized List<ConfigItem> queryItems(Integer funcType, String section) {
        if (items == null) {
            reload();
        }
        List<ConfigItem> result = new ArrayList<ConfigItem>();
        for (ConfigItem item : items) {
            if (item.funcType == funcType && item.section.equals(section)) {
                result.add(item);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Reads the device store again. Returns true when its content changed.
     */
    public synchronized boolean reload() {
        List<ConfigItem> loaded = new ArrayList<ConfigItem>();
        String text = "";
        Context context = PullCloudConfig.getInstance().context;
        File file = context == null ? null : storeFile(context);
        if (file != null && file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] data = new byte[(int) file.length()];
                    int off = 0;
                    for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                        off += n;
                    }
                    text = new String(data, 0, off, "UTF-8");
                } finally {
                    in.close();
                }
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    loaded.add(new ConfigItem(entry.getInt("func_type"), entry.getString("section"),
                            String.valueOf(entry.get("content"))));
                }
            } catch (Exception e) {
                loaded.clear();
            }
        }
        boolean changed = !text.equals(loadedText);
        items = loaded;
        loadedText = text;
        return changed;
    }
}
