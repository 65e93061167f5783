/*
 * Holds game, room and channel ids plus a player, and moves them through a Parcel. Reads and
 * writes keep one order: gameid, roomid, channelid, then the nested player. That order must stay
 * the same on both sides.
 */
package com.melratec.game.main.game.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PostDataModel implements Parcelable {
    public static final Parcelable.Creator<PostDataModel> CREATOR = new Parcelable.Creator<PostDataModel>() {
        public final PostDataModel createFromParcel(Parcel parcel) {
            return new PostDataModel(parcel);
        }

        public final PostDataModel[] newArray(int i) {
            return new PostDataModel[i];
        }
    };
    private String channelid;
    private PlayerModel player;
    private String gameid;
    private String roomid;

    public PostDataModel() {
    }

    /**
     * Private, so instances can be built from a Parcel only through CREATOR.
     */
    private PostDataModel(Parcel parcel) {
        this.gameid = parcel.readString();
        this.roomid = parcel.readString();
        this.channelid = parcel.readString();
        this.player = parcel.readParcelable(PlayerModel.class.getClassLoader());
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.gameid);
        parcel.writeString(this.roomid);
        parcel.writeString(this.channelid);
        // The caller's flags are passed on, so the nested player is written under the same rules
        // as this object.
        parcel.writeParcelable(this.player, i);
    }

    public int describeContents() {
        return 0;
    }

    public String getGameid() {
        return this.gameid;
    }

    public void setGameid(String str) {
        this.gameid = str;
    }

    public String getRoomid() {
        return this.roomid;
    }

    public void setRoomid(String str) {
        this.roomid = str;
    }

    public String getChannelid() {
        return this.channelid;
    }

    public void setChannelid(String str) {
        this.channelid = str;
    }

    public PlayerModel getPlayer() {
        return this.player;
    }

    public void setPlayer(PlayerModel playerModel) {
        this.player = playerModel;
    }
}
