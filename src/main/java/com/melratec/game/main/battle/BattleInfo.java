/*
 * Gson model of a match, mapped from the JSON keys in the annotations: two players, a room id and
 * a game id.
 */
package com.melratec.game.main.battle;

import com.google.gson.annotations.SerializedName;

public final class BattleInfo {

    @SerializedName("p1")
    public UserInfo player1;

    @SerializedName("p2")
    public UserInfo player2;

    @SerializedName("room_id")
    public String roomId;

    @SerializedName("gameid")
    public int gameId;

    @Override
    public String toString() {
        // Prints only the two players; roomId and gameId are left out.
        return "BattleInfo{" +
                "p1=" + player1 +
                ", p2=" + player2 +
                '}';
    }
}
