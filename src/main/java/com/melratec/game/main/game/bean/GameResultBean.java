/*
 * Carries a game's outcome as two strings across Android Parcels, writing and reading them in the
 * same order.
 */
package com.melratec.game.main.game.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GameResultBean implements Parcelable {

    public GameResultBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: result first, then resultType. Swapping
        // either side would swap the two values.
        dest.writeString(this.result);
        dest.writeString(this.resultType);
    }

    public static final Parcelable.Creator<GameResultBean> CREATOR = new Parcelable.Creator<GameResultBean>() {
        @Override
        public GameResultBean createFromParcel(Parcel source) {
            return new GameResultBean(source);
        }

        @Override
        public GameResultBean[] newArray(int size) {
            return new GameResultBean[size];
        }
    };

    protected GameResultBean(Parcel in) {
        this.result = in.readString();
        this.resultType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These defaults only matter for the no-arg constructor; the Parcel constructor overwrites
     * both after field initializers run.
     */
    public String result = "lose";

    public String resultType = "";

}
