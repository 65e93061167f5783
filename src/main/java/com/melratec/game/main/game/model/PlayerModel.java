/*
 * Holds one player's uid, name and avatar url, with setters for filling it by hand and a
 * Parcelable form for passing it in a Parcel. writeToParcel and the Parcel constructor must handle
 * the three strings in the same order (uid, name, avatarurl), or the values come back in the wrong
 * fields.
 */
package com.melratec.game.main.game.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player of a game session: uid, name and avatar url. Parcelable inside PlayGameInfoBean, and serialised by Gson
 * into the socket info.
 */
public class PlayerModel implements Parcelable {
    /**
     * Rebuilds each instance through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PlayerModel> CREATOR = new Parcelable.Creator<PlayerModel>() {
        public final PlayerModel createFromParcel(Parcel parcel) {
            return new PlayerModel(parcel);
        }

        public final PlayerModel[] newArray(int i) {
            return new PlayerModel[i];
        }
    };
    private String uid;
    private String name;
    private String avatarurl;

    /**
     * Leaves all three fields null until they are set.
     */
    public PlayerModel() {
    }

    protected PlayerModel(Parcel parcel) {
        this.uid = parcel.readString();
        this.name = parcel.readString();
        this.avatarurl = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.uid);
        parcel.writeString(this.name);
        parcel.writeString(this.avatarurl);
    }

    public int describeContents() {
        return 0;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarurl() {
        return this.avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }
}
