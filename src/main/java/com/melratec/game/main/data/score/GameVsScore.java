/*
 * Holds one player's cloud-match record, a uid with win and lose counts, and turns it into the
 * uid, win and lose column values that the score table stores.
 */
package com.melratec.game.main.data.score;

import android.content.ContentValues;
import android.text.TextUtils;

/**
 * Description:
 * 云对战用户数据
 */
public final class GameVsScore {

    // 用户uid
    public String uid;
    // 用户赢分
    public int winScore;
    // 用户输分
    public int loseScore;

    /**
     * 将用户数据转换为ContentValues对象
     *
     * @return 返回ContentValues实例对象
     */
    public final ContentValues toContentValues() {
        // Keys must match the column names the open helper creates, and query2 reads back these
        // same names.
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("win", winScore);
        values.put("lose", loseScore);
        return values;
    }

    public final boolean isUidEmpty() {
        return TextUtils.isEmpty(uid);
    }

    @Override
    public final String toString() {
        return "GameVsScore{" +
                "uid='" + uid + '\'' +
                ", mWinScore=" + winScore +
                ", mLoseScore=" + loseScore +
                '}';
    }
}
