/*
 * Supplies a primary and a secondary channel id, both kept in the shared dispatcher store under
 * "channel_id" and "channel_id2". getChannelId checks its static cache first and then the stored
 * value. Only when both are empty does it read the first line of the asset "cn", then write that
 * line back to the store, or "10" if the asset gave nothing. getSecondaryChannelId never reads
 * assets: it falls back to "20" and stores that value. getChannelId returns "10" while
 * AppComponents is not yet set up, but the other methods assume it exists.
 */
package ks.cm.antivirus.common.channel;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.core.AppComponents;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import ks.cm.antivirus.common.match.IoUtil;

public final class ChannelHelper {
    /**
     * Holds the id once found. A null or empty value makes getChannelId look again on its next
     * call.
     */
    private static String cachedChannelId;

    public static String getChannelId() {
        if (TextUtils.isEmpty(cachedChannelId)) {
            if (AppComponents.getInstance() == null) {
                // "10" is returned without caching, so a call made after AppComponents is ready
                // still finds the real value.
                return "10";
            }
            String storedId = "";
            try {
                // A NullPointerException from the dispatcher is swallowed, which leaves storedId
                // empty so the asset path is tried.
                storedId = AppComponents.getInstance().dispatcher.getString("channel_id");
            } catch (NullPointerException e) {
            }
            if (!TextUtils.isEmpty(storedId)) {
                cachedChannelId = storedId;
            } else {
                // Trace with an empty store: if asset "cn" reads "  123 ", the cache becomes "123"
                // and the store gets "123". If the asset is missing or empty, the cache stays ""
                // or null and the store gets "10". This call then returns that empty value, and
                // the next call picks up "10" from the store.
                if (cachedChannelId == null) {
                    cachedChannelId = readChannelFromAssets("cn");
                }
                String assetId = cachedChannelId;
                String channelToStore = TextUtils.isEmpty(assetId) ? "10" : assetId;
                AppComponents.getInstance().dispatcher.putString("channel_id", channelToStore);
            }
        }
        return cachedChannelId;
    }

    /**
     * Null or empty ids are ignored, so the stored secondary id is never blanked.
     */
    public static void setSecondaryChannelId(String str) {
        if (!TextUtils.isEmpty(str)) {
            AppComponents.getInstance().dispatcher.putString("channel_id2", str);
        }
    }

    public static String getSecondaryChannelId() {
        String channelId = AppComponents.getInstance().dispatcher.getString("channel_id2");
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        AppComponents.getInstance().dispatcher.putString("channel_id2", "20");
        return "20";
    }

    /** Reads the first trimmed line of the given asset file. */
    private static String readChannelFromAssets(String fileName) {
        Context context = AppComponents.getInstance().context;
        if (context == null) {
            return null;
        }
        AssetManager assets;
        try {
            assets = context.getAssets();
        } catch (NullPointerException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        String line = "";
        InputStream stream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // open throws an IOException when the asset does not exist, which lands in the catch
            // and yields "". An empty file makes readLine return null, and that null is returned.
            stream = assets.open(fileName);
            if (stream != null) {
                streamReader = new InputStreamReader(stream);
                bufferedReader = new BufferedReader(streamReader, 32);
                line = bufferedReader.readLine();
                if (line != null) {
                    line = line.trim();
                }
            }
        } catch (IOException e) {
            line = "";
            new StringBuilder("readAssetsFileLineString: ").append(e.getMessage());
        } finally {
            // closeQuietly accepts the nulls left when open or reader creation failed part way.
            IoUtil.closeQuietly(bufferedReader);
            IoUtil.closeQuietly(streamReader);
            IoUtil.closeQuietly(stream);
        }
        return line;
    }
}
