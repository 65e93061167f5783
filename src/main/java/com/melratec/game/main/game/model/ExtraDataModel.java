/*
 * Carries a player model and an AI level through a Parcel, with CREATOR rebuilding it on the
 * receiving side. The Parcel constructor must read in the order writeToParcel writes: player
 * first, then aiLv; changing one side alone would make the other misread.
 */
package com.melratec.game.main.game.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraDataModel implements Parcelable {
    public static final Parcelable.Creator<ExtraDataModel> CREATOR = new Parcelable.Creator<ExtraDataModel>() {
        public final ExtraDataModel createFromParcel(Parcel parcel) {
            return new ExtraDataModel(parcel);
        }

        public final ExtraDataModel[] newArray(int i) {
            return new ExtraDataModel[i];
        }
    };
    private PlayerModel player;
    private int aiLv;

    public ExtraDataModel() {
    }

    protected ExtraDataModel(Parcel parcel) {
        // PlayerModel's class loader lets the nested parcelable be rebuilt, and a null player
        // written by writeParcelable comes back as null.
        this.player = parcel.readParcelable(PlayerModel.class.getClassLoader());
        this.aiLv = parcel.readInt();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.player, i);
        parcel.writeInt(this.aiLv);
    }

    public PlayerModel getPlayer() {
        return this.player;
    }

    public void setPlayer(PlayerModel playerModel) {
        this.player = playerModel;
    }

    public int getAiLv() {
        return this.aiLv;
    }

    public void setAiLv(int i) {
        this.aiLv = i;
    }

    public int describeContents() {
        return 0;
    }
}
