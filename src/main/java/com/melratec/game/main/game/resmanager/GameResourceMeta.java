/*
 * Gson record for one game's entry in metaMap and game_state.config. The SerializedName
 * annotations fix the JSON keys, so renaming fields keeps existing files readable. download fills
 * gameId, md5, size and version; count, lastPlay and storageType are only stored and read back
 * here.
 */
package com.melratec.game.main.game.resmanager;

import com.google.gson.annotations.SerializedName;

public class GameResourceMeta {
    @SerializedName("count")
    private int count;
    @SerializedName("gameId")
    private String gameId;
    @SerializedName("lastPlay")
    private long lastPlay;
    @SerializedName("md5")
    private String md5;
    /**
     * download writes the zip length truncated to int and divided by 8.
     */
    @SerializedName("size")
    private int size;
    @SerializedName("storageType")
    private int storageType;
    /**
     * Stored as text but parsed with Integer.parseInt in needsUpdate, so it must hold a decimal
     * integer.
     */
    @SerializedName("version")
    private String version;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public long getLastPlay() {
        return lastPlay;
    }

    public void setLastPlay(long lastPlay) {
        this.lastPlay = lastPlay;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
