/*
 * Exposes one preference value as a cursor with one row and one column named by the key. The value
 * is read once in the constructor, so later changes to the file are not seen. Only getString
 * returns data; every numeric getter returns 0.
 */
package com.melratec.game.main.sp.provider;

import android.content.SharedPreferences;
import android.database.AbstractCursor;

final class SingleValueCursor extends AbstractCursor {


    private final String value;
    private final String key;

    SingleValueCursor(String key, SharedPreferences preferences){
        this.key = key ;
        // Read once here; a key stored with a non-string type makes SharedPreferences throw
        // ClassCastException here.
        this.value = preferences.getString(key, null);
    }

    @Override
    public final void close() {
        super.close();
    }

    @Override
    public final int getCount() {
        // Reports one row even when the value is null.
        return 1;
    }

    @Override
    public final String[] getColumnNames() {
        return new String[]{key};
    }

    @Override
    public final String getString(int i) {
        // Only column 0 has data; any other index yields null.
        if (i == 0) {
            return value;
        }
        return null;
    }

    @Override
    public final double getDouble(int i) {
        return 0;
    }

    @Override
    public final float getFloat(int i) {
        return 0;
    }

    @Override
    public final int getInt(int i) {
        return 0;
    }

    @Override
    public final long getLong(int i) {
        return 0;
    }

    @Override
    public final short getShort(int i) {
        return 0;
    }

    @Override
    public final boolean isNull(int i) {
        // True for a missing key or any index other than 0.
        return getString(i) == null;
    }
}
