/*
 * Keeps one open helper for the current user's score database and caches its writable and readable
 * handles, opening each on first request. The user id is read once, at construction, so the
 * database file stays tied to that user for as long as this manager lives.
 */
package com.melratec.game.main.db;

import android.database.sqlite.SQLiteDatabase;

import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.game.playing.handler.GameResultParser;

/**
 * 游戏云对战数据库管理
 */
public final class VsScoreDatabaseManager {

    private VsScoreOpenHelper dbHelper;

    private SQLiteDatabase writableDatabase;
    private SQLiteDatabase readableDatabase;

    VsScoreDatabaseManager() {
        MelraTecApplication app = MelraTecApplication.getInstance();
        GameResultParser.getInstance();
        String accid = GameResultParser.getCurrentUserId();
        // The helper only names the file here; nothing is opened until a handle is requested.
        dbHelper = new VsScoreOpenHelper(app, accid);
    }

    public final SQLiteDatabase getWritableDatabase() {
        if (writableDatabase == null) {
            writableDatabase = dbHelper.getWritableDatabase();
        }
        return writableDatabase;
    }

    public final SQLiteDatabase getReadableDatabase() {
        if (readableDatabase == null) {
            readableDatabase = dbHelper.getReadableDatabase();
        }
        return readableDatabase;
    }
}
