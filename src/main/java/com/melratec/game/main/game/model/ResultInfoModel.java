/*
 * Plain holder for a game's ids, a result type and lists of users and winners; unlike the other
 * models here it is not Parcelable. The accessors use camel-case names over all-lowercase fields.
 * The lists are stored and returned as the same objects, so a caller and this holder share them.
 */
package com.melratec.game.main.game.model;

import java.util.List;

public class ResultInfoModel {
    private String channelid;
    private String gameid;
    private String resulttype;
    private String roomid;
    private List<String> users;
    private List<String> winners;

    public String getGameId() {
        return this.gameid;
    }

    public void setGameId(String str) {
        this.gameid = str;
    }

    public String getRoomId() {
        return this.roomid;
    }

    public void setRoomId(String str) {
        this.roomid = str;
    }

    public String getChannelId() {
        return this.channelid;
    }

    public void setChannelId(String str) {
        this.channelid = str;
    }

    public String getResultType() {
        return this.resulttype;
    }

    public void setResultType(String str) {
        this.resulttype = str;
    }

    public List<String> getUsers() {
        return this.users;
    }

    public void setUsers(List<String> list) {
        this.users = list;
    }

    public List<String> getWinners() {
        return this.winners;
    }

    public void setWinners(List<String> list) {
        this.winners = list;
    }
}
