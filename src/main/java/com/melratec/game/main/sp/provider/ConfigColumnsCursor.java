/*
 * Exposes string preference values as a cursor with one column per requested key. Values are read
 * from SharedPreferences each time getString is called, not taken once at construction. The
 * numeric getters return 0, so callers must use getString.
 */
package com.melratec.game.main.sp.provider;

import android.content.SharedPreferences;
import android.database.AbstractCursor;

final class ConfigColumnsCursor extends AbstractCursor {

    private final SharedPreferences preferences;
    private final String [] columns;

    ConfigColumnsCursor(String [] columns, SharedPreferences preferences){
        // Copies the array so later changes to the caller's array cannot alter the column list.
        this.columns = new String[columns.length] ;
        System.arraycopy(columns, 0 , this.columns, 0, columns.length);
        this.preferences = preferences;
    }

    @Override
    public final void close() {
        super.close();
    }

    @Override
    public final int getCount() {
        // Reports one entry per column, e.g. three requested keys give a count of 3.
        return columns != null ? columns.length : 0;
    }

    @Override
    public final String[] getColumnNames() {
        return columns != null ? columns : null;
    }

    @Override
    public final String getString(int i) {

        if (i >= this.columns.length) {
            new Exception("IcConfigCursor Column Out Of Index");
        }
        final String key = columns[i] ;
        // The read happens at call time; a key stored with a non-string type makes
        // SharedPreferences throw ClassCastException.
        return preferences.getString(key, null);
    }

    @Override
    public final short getShort(int i) {
        // Every numeric getter returns 0 whatever is stored.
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
    public final float getFloat(int i) {
        return 0;
    }

    @Override
    public final double getDouble(int i) {
        return 0;
    }

    @Override
    public final boolean isNull(int i) {
        // True when the key is missing from the file.
        return getString(i) == null;
    }
}
