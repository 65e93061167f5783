/*
 * Wraps the score content provider with insert, update and lookup by uid for cloud-match records.
 * One lazily created instance keeps a content resolver, fetched from the application on first use,
 * and every call goes through the provider URI for the score table. Failures never reach the
 * caller: writes return false and lookups return an empty record. Because a lookup also returns an
 * empty record when no row exists, callers can't tell a missing row from an error.
 */
package com.melratec.game.main.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.score.GameVsScore;

/**
 * Description:
 * 云对战数据访问
 */
public class GameVsScoreDao {

    public static GameVsScoreDao instance;
    private GameVsScoreDao() {}
    public static GameVsScoreDao getInstance() {
        // The instance is checked once outside and once inside the class lock, so only the first
        // caller that wins the lock builds it.
        if (null == instance) {
            synchronized (GameVsScoreDao.class) {
                if (null == instance) {
                    instance = new GameVsScoreDao();
                }
            }
        }
        return instance;
    }

    private ContentResolver contentResolver;
    private ContentResolver getContentResolver2() {
        // The resolver is taken from the application once and cached, and later calls reuse it.
        if (null == contentResolver) {
            contentResolver = MelraTecApplication.getInstance().getContentResolver();
        }
        return contentResolver;
    }

    /**
     * 插入云对战用户数据
     *
     * @param vsScore 用户数据
     *
     * @return true 成功；false 失败
     */
    public final boolean insert2(GameVsScore vsScore) {
        // A null record or an empty uid is refused before the provider is touched, since uid is
        // the table's primary key.
        if (null == vsScore || vsScore.isUidEmpty()) {
            Logger.isLoggable();
            return false;
        }

        try {
            // The provider inserts with replace on conflict. Inserting a uid that already exists
            // therefore overwrites its win and lose counts instead of failing.
            getContentResolver2().insert(
                    VsOpponentDBProvider.getVsScoreUri(),
                    vsScore.toContentValues());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (Logger.isLoggable()) {
                new StringBuilder().append("insertGameVsScore: ")
                        .append(e.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * 更新云对战用户数据
     *
     * @param vsScore 用户数据
     *
     * @return true 成功；false 失败
     */
    public final boolean update2(GameVsScore vsScore) {
        if (null == vsScore || vsScore.isUidEmpty()) {
            Logger.isLoggable();
            return false;
        }

        try {
            // Rows are matched by uid. The returned row count is not checked, so a uid with no row
            // still returns true as long as nothing throws.
            getContentResolver2().update(
                    VsOpponentDBProvider.getVsScoreUri(),
                    vsScore.toContentValues(),
                    "uid= ?",
                    new String[]{vsScore.uid});
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (Logger.isLoggable()) {
                new StringBuilder().append("updateGameVsScore: ")
                        .append(e.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * 查询云对战用户数据
     *
     * @param uid 用户ID
     *
     * @return GameVsScore 用户数据
     */
    public final GameVsScore query2(String uid) {
        // An empty uid gets a fresh record with a null uid and zero scores, the same shape that a
        // miss returns.
        if(TextUtils.isEmpty(uid)) {
            Logger.isLoggable();
            return new GameVsScore();
        }

        Cursor cursor = null;
        try {
            cursor = getContentResolver2().query(
                    VsOpponentDBProvider.getVsScoreUri(),
                    null,
                    "uid= ?",
                    new String[]{uid},
                    null);

            // Only the first row is read, and since uid is the primary key at most one can match.
            // A null cursor counts as no row.
            boolean hasNext = cursor != null && cursor.moveToNext();
            if (hasNext) {
                GameVsScore rankData = new GameVsScore();
                rankData.uid = cursor.getString(cursor.getColumnIndex("uid"));
                rankData.loseScore = cursor.getInt(cursor.getColumnIndex("lose"));
                rankData.winScore = cursor.getInt(cursor.getColumnIndex("win"));
                return rankData;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (Logger.isLoggable()) {
                new StringBuilder().append("queryGameVsScore: ")
                        .append(e.getMessage());
            }
        } finally {
            // The cursor is closed on every path, including the early return of a found row.
            if (cursor != null) {
                cursor.close();
            }
        }
        // This is reached when no row matches or when an exception was caught.
        return new GameVsScore();
    }
}
