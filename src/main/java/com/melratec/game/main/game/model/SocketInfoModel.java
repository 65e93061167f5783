/*
 * Bundles a websocket domain, a port, sign, nonstr, timestamp and team string with a nested
 * PostDataModel and ExtraDataModel, and moves them all through a Parcel. The nested models are
 * written and read with writeParcelable and readParcelable, so their own CREATORs rebuild them and
 * the whole tree crosses in one call. The port is kept as a String, not a number.
 */
package com.melratec.game.main.game.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SocketInfoModel implements Parcelable {
    public static final Parcelable.Creator<SocketInfoModel> CREATOR = new Parcelable.Creator<SocketInfoModel>() {
        public final SocketInfoModel createFromParcel(Parcel parcel) {
            return new SocketInfoModel(parcel);
        }

        public final SocketInfoModel[] newArray(int i) {
            return new SocketInfoModel[i];
        }
    };
    private ExtraDataModel extraData;
    private String nonstr;
    private PostDataModel post_data;
    private String port;
    private String sign;
    private String team;
    private String timestamp;
    private String websocketdomain;

    public SocketInfoModel() {
    }

    /**
     * The read order must mirror writeToParcel field by field: five strings, post_data, team, then
     * extraData. team sits between the two nested models, so moving any one write without its read
     * shifts every later field.
     */
    protected SocketInfoModel(Parcel parcel) {
        this.websocketdomain = parcel.readString();
        this.port = parcel.readString();
        this.sign = parcel.readString();
        this.nonstr = parcel.readString();
        this.timestamp = parcel.readString();
        // Each nested read names its own class's loader; a null nested model written out comes
        // back as null.
        this.post_data = parcel.readParcelable(PostDataModel.class.getClassLoader());
        this.team = parcel.readString();
        this.extraData = parcel.readParcelable(ExtraDataModel.class.getClassLoader());
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.websocketdomain);
        parcel.writeString(this.port);
        parcel.writeString(this.sign);
        parcel.writeString(this.nonstr);
        parcel.writeString(this.timestamp);
        parcel.writeParcelable(this.post_data, i);
        parcel.writeString(this.team);
        parcel.writeParcelable(this.extraData, i);
    }

    public int describeContents() {
        return 0;
    }

    public String getWebsocketdomain() {
        return this.websocketdomain;
    }

    public void setWebsocketdomain(String str) {
        this.websocketdomain = str;
    }

    public String getPort() {
        return this.port;
    }

    public void setPort(String str) {
        this.port = str;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(String str) {
        this.sign = str;
    }

    public String getNonstr() {
        return this.nonstr;
    }

    public void setNonstr(String str) {
        this.nonstr = str;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(String str) {
        this.timestamp = str;
    }

    public PostDataModel getPost_data() {
        return this.post_data;
    }

    public void setPost_data(PostDataModel postDataModel) {
        this.post_data = postDataModel;
    }

    public ExtraDataModel getExtraData() {
        return this.extraData;
    }

    public void setExtraData(ExtraDataModel extraDataModel) {
        this.extraData = extraDataModel;
    }
}
