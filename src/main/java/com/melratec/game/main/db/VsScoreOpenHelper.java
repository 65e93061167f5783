/*
 * Opens a version 1 SQLite database named per user and creates the score table, with uid as a text
 * primary key and integer win and lose columns. Write-ahead logging is turned on each time the
 * database opens.
 */
package com.melratec.game.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description:
 * 用户匹配游戏云对战数据库
 */
public final class VsScoreOpenHelper extends SQLiteOpenHelper {

    VsScoreOpenHelper(Context context, String userId) {
        // Each user id gets its own file, for example id 42 opens vsscore_42.db, and a null id
        // gives vsscore_null.db.
        super(context, String.format("vsscore_%s.db", userId), null, 1);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.enableWriteAheadLogging();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder vsTableSql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append("OPPONENT_VS_SCORE")
                .append("(");

        vsTableSql.append(" ").append("uid").append(" TEXT PRIMARY KEY, ")
                .append("win").append(" INTEGER, ")
                .append("lose").append(" INTEGER")
                .append(" )");
        db.execSQL(vsTableSql.toString());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a downgrade the table keeps its schema but all of its rows are removed.
        db.delete("OPPONENT_VS_SCORE", null, null);
    }
}
