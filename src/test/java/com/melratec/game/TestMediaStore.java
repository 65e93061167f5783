/*
 * Answers media-store queries from code under test with one-row cursors. Tests fill the static
 * pictures map, and query looks the picture up by the last path segment of the asked address and
 * returns just the requested columns. getType always reports image/png, and writes change nothing.
 */
package com.melratec.game;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's media store in the tests (register it with Robolectric.setupContentProvider under "media"): the
 * columns of each picture, found by the last segment of the address asked for.
 */
public final class TestMediaStore extends ContentProvider {
    /**
     * Keyed by the last path segment, for example "42" for …/images/media/42; each inner map goes
     * from column name to value. The map is static, so its entries stay until a test removes them.
     */
    public static final Map<String, Map<String, Object>> pictures = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The asked picture must be in the map and projection must be non-null. A requested column
        // the picture lacks yields null in that cell.
        Map<String, Object> picture = pictures.get(uri.getLastPathSegment());
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = picture.get(projection[i]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
