/*
 * Describes one game session: the room, the game and where it is loaded from, the local player and
 * the opponent, AI settings, a source code and a timestamp. It moves between components as a
 * Parcel. The Parcel constructor and writeToParcel must list fields in the same sequence, with the
 * two PlayerModel values nested as parcelables. The local player is filled from the user session
 * and the opponent from a UserInfo, where an AI opponent without an id receives a random one.
 */
package com.melratec.game.main.game.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.game.model.PlayerModel;
import com.melratec.game.utils.UserSession;

import java.util.UUID;

public class PlayGameInfoBean implements Parcelable {

    public static final Creator<PlayGameInfoBean> CREATOR = new Creator<PlayGameInfoBean>() {
        @Override
        public PlayGameInfoBean createFromParcel(Parcel in) {
            return new PlayGameInfoBean(in);
        }

        @Override
        public PlayGameInfoBean[] newArray(int size) {
            return new PlayGameInfoBean[size];
        }
    };

    public PlayGameInfoBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later value is read misaligned.
     */
    protected PlayGameInfoBean(Parcel in) {
        roomId = in.readString();
        gameId = in.readString();
        gameTitle = in.readString();
        gamePath = in.readString();
        player = in.readParcelable(PlayerModel.class.getClassLoader());
        matchPlayer = in.readParcelable(PlayerModel.class.getClassLoader());
        gameType = in.readInt();
        // A boolean travels as one byte, and any nonzero byte reads back as true.
        isAI = in.readByte() != 0;
        aiLv = in.readInt();
        source = in.readInt();
        timeStamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(gameId);
        dest.writeString(gameTitle);
        dest.writeString(gamePath);
        dest.writeParcelable(player, flags);
        dest.writeParcelable(matchPlayer, flags);
        dest.writeInt(gameType);
        dest.writeByte((byte) (isAI ? 1 : 0));
        dest.writeInt(aiLv);
        dest.writeInt(source);
        dest.writeLong(timeStamp);
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGamePath() {
        return gamePath;
    }

    public void setGamePath(String gamePath) {
        this.gamePath = gamePath;
    }

    public PlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(PlayerModel player) {
        this.player = player;
    }

    public PlayerModel getMatchPlayer() {
        return matchPlayer;
    }

    public void setMatchPlayer(PlayerModel matchPlayer) {
        this.matchPlayer = matchPlayer;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public boolean isAI() {
        return isAI;
    }

    public void setAI(boolean AI) {
        isAI = AI;
    }

    public int getAiLv() {
        return aiLv;
    }

    public void setAiLv(int aiLv) {
        this.aiLv = aiLv;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    private String gameId;

    private String gameTitle;

    private String roomId;

    private String gamePath;

    private PlayerModel player;

    private PlayerModel matchPlayer;

    /**
     * Defaults to 1; GameLaunchParams treats 2 as a matched game.
     */
    private int gameType = 1;

    private boolean isAI;

    private int aiLv;

    private int source;

    private long timeStamp;

    /**
     * Replaces the local player with a new PlayerModel built from the current UserSession's uuid,
     * nickname and avatar.
     */
    public void setSelfPlayerInfo() {
        PlayerModel playerModel = new PlayerModel();
        playerModel.setUid(UserSession.getInstance().getUuid());
        playerModel.setName(UserSession.getInstance().getNickname());
        playerModel.setAvatarurl(UserSession.getInstance().getAvatar());
        setPlayer(playerModel);
    }

    /**
     * A null UserInfo leaves the current opponent unchanged. Otherwise a fresh PlayerModel
     * replaces it, with name and avatar taken from the UserInfo.
     */
    public void setMatchPlayer(UserInfo userInfo) {
        if (null == userInfo) {
            return;
        }
        PlayerModel playerModel = new PlayerModel();
        if (checkAIUserUidIsEmpty(userInfo)) {
            // An AI opponent with an empty uuid gets a random UUID with its four dashes stripped,
            // so the id is 32 hex characters instead of 36.
            playerModel.setUid(UUID.randomUUID().toString().replaceAll("-", ""));
        } else {
            playerModel.setUid(userInfo.uuid);
        }
        playerModel.setName(userInfo.nickname);
        playerModel.setAvatarurl(userInfo.avatar);
        setMatchPlayer(playerModel);
    }

    public boolean checkAIUserUidIsEmpty(UserInfo userInfo) {
        // True only when the user is an AI player and its uuid is null or empty; a human with no
        // uuid keeps the empty value.
        return userInfo.isAiPlayer() && TextUtils.isEmpty(userInfo.uuid);
    }

    @Override
    public String toString() {
        // Only the two players are printed; the other fields are left out.
        return "PlayGameInfoBean{" +
                "player=" + player +
                ", matchPlayer=" + matchPlayer +
                '}';
    }
}
