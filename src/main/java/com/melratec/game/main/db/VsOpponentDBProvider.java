/*
 * Exposes the per-user score table through a content provider whose query, insert, update and
 * delete each map onto one SQLite table. A database manager, made in onCreate, opens separate
 * readable and writable handles on first use and caches them. Each operation first checks that its
 * handle exists and is open, and returns null or zero when it isn't. Inserts replace on a
 * primary-key conflict, and update and delete notify change observers on the URI they were given.
 */
package com.melratec.game.main.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

import com.c.debug.Logger;

/**
 * 对手云对战数据库
 */
public class VsOpponentDBProvider extends ContentProvider {

    public static final Uri contentUri
            = Uri.parse("content://com.melratec.game.vsopponent.cn_pt2");

    /**
     * Appends the vsscore path to the base URI. The incoming URI is never used to pick a table,
     * because every operation targets the same one.
     */
    public static Uri getVsScoreUri() {
        return Uri.parse(contentUri + "/vsscore");
    }

    private VsScoreDatabaseManager scoreDatabaseManager;

    @Override
    public boolean onCreate() {
        // Building the manager opens nothing yet; the database file opens on the first query or
        // write.
        scoreDatabaseManager = new VsScoreDatabaseManager();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = scoreDatabaseManager.getReadableDatabase();
        if (db != null && db.isOpen()) {
            if (Logger.isLoggable()) {
                new StringBuilder().append("query:uri:").append(uri);
            }
            // Grouping and having are not used. Selection and its arguments pass straight through,
            // so the caller's placeholders must match the argument count.
            Cursor cursor = db.query(
                    "OPPONENT_VS_SCORE",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

            if (cursor != null) {
                // Registering the URI lets the cursor hear the notifications that update and
                // delete send on it.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return cursor;
        }
        Logger.isLoggable();
        return null;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = scoreDatabaseManager.getWritableDatabase();
        if (db != null && db.isOpen()) {
            if (Logger.isLoggable()) {
                new StringBuilder().append("insert: ")
                        .append(values.toString());
            }
            // Replace on conflict removes any row with the same uid and writes the new one, so
            // this works as an upsert. SQLite returns the new row id, or -1 on error, and that id
            // is appended to the URI.
            long id = db
                    .insertWithOnConflict(
                            "OPPONENT_VS_SCORE",
                            null,
                            values,
                            SQLiteDatabase.CONFLICT_REPLACE);
            return Uri.withAppendedPath(getVsScoreUri(), String.valueOf(id));
        } else {
            Logger.isLoggable();
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = scoreDatabaseManager.getReadableDatabase();
        if (db != null && db.isOpen()) {
            Logger.isLoggable();
            int count = db.delete(
                    "OPPONENT_VS_SCORE",
                    selection, selectionArgs);
            // Observers are notified only when at least one row was removed.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
        Logger.isLoggable();
        return 0;
    }

    @Override
    public int update(Uri uri,
                      ContentValues values, String selection,
                      String[] selectionArgs) {
        try {
            SQLiteDatabase db = scoreDatabaseManager.getWritableDatabase();
            if (db != null && db.isOpen()) {
                Logger.isLoggable();
                int count = db.update(
                        "OPPONENT_VS_SCORE",
                        values, selection,
                        selectionArgs);
                // Observers are notified even when no row changed.
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            }
            Logger.isLoggable();
            return 0;
        } catch (SQLiteDiskIOException ex) {
            return 0;
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
