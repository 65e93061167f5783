/*
 * Serves PrefStore's preference files to other processes, with the first URI path segment naming
 * the file. Reads arrive through getType, which returns the value for the key in the last segment,
 * or through query, which returns a cursor over the projected keys. Writes arrive through insert,
 * using the config_key and config_value fields. update and delete do nothing and return 0, so
 * insert is the only write route.
 */
package com.melratec.game.main.sp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.c.debug.Logger;

import java.util.List;

public class IcConfigProvider extends ContentProvider {

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.melratec.game.config.cn_pt2");

    /**
     * Field names that insert reads from ContentValues and GlobalPref.writeValue fills.
     */
    public static final String KEY_KEY = "config_key";

    public static final String KEY_VALUE = "config_value";

    @Override
    public boolean onCreate() {
        Logger.logVerbose();
        // Returning true reports the provider as loaded; stores are created lazily on first use.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI with no path segment makes get(0) throw IndexOutOfBoundsException.
        List<String> pathSegments = uri.getPathSegments();
        String name = pathSegments.get(0);
        // The projection lists keys: one key gives a SingleValueCursor, more give a
        // ConfigColumnsCursor.
        return PrefStore.getStore(getContext(), name).createCursor(projection);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // For "pref_game/score" the key is "score" and the file is "pref_game"; with only one
        // segment the key and file name are the same.
        String key = uri.getLastPathSegment();
        List<String> pathSegments = uri.getPathSegments();
        String name = pathSegments.get(0);
        // Goes through PrefStore.getValue, so a read here can also move the key out of the default
        // file.
        return PrefStore.getStore(getContext(), name).getValue(key);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // The casts need String values; any other type throws ClassCastException.
        String key = (String) values.get(KEY_KEY);
        String value = (String) values.get(KEY_VALUE);
        List<String> pathSegments = uri.getPathSegments();
        String name = pathSegments.get(0);

        PrefStore.getStore(getContext(), name).putValue(key, value);

        // Only this key triggers notifyChange on the insert URI, so observers of that URI hear
        // about no other writes.
        if (key.equals("unhandled_app_list"))
            getContext().getContentResolver().notifyChange(uri, null);
        // Returns null instead of a row URI.
        return null;
    }


    @Override
    public int update(@NonNull Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        return 0;
    }


    @Override
    public int delete(@NonNull Uri uri, String where, String[] whereArgs) {
        return 0;
    }

}
