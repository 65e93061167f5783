/*
 * Holds the options for one toast, with defaults: short duration, bottom gravity, yOffset -1, type
 * 1, not persistent. writeToParcel and CREATOR must keep the same field order: text, toastId,
 * duration, hasCustomView, persistent, gravity, yOffset, type. Reordering either one would read
 * values into the wrong fields.
 */
package com.melratec.game.main.toast;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

// Toast 显示参数，可通过 Parcel 传递
public final class ToastParams implements Parcelable {

    /**
     * Key into ToastManager.toastsById; it only matters when persistent is set.
     */
    int toastId = 0;

    String text;
    /**
     * 0 for short, 1 for long, as ToastManager.showInternal sets it.
     */
    int duration = 0;
    boolean hasCustomView = false;
    boolean persistent = false;
    int gravity = Gravity.BOTTOM;
    /**
     * -1 leaves the toast's default position; any other value makes showImpl apply gravity with
     * this offset.
     */
    int yOffset = -1;
    /**
     * 1 selects the standard or logo layout and 2 the blue-hint layout; showImpl rejects any other
     * value.
     */
    int type = 1;

    public ToastParams(String text) {
        this.text = text;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(text);
        parcel.writeInt(toastId);
        parcel.writeInt(duration);
        // Booleans are written as 1 or 0; reading treats only 1 as true.
        parcel.writeInt(hasCustomView ? 1 : 0);
        parcel.writeInt(persistent ? 1 : 0);
        parcel.writeInt(gravity);
        parcel.writeInt(yOffset);
        parcel.writeInt(type);
    }

    public final int describeContents() {
        return 0;
    }

    public static final Creator<ToastParams> CREATOR = new Creator<ToastParams>() {
        public final ToastParams createFromParcel(Parcel source) {
            String text = source.readString();
            ToastParams params = new ToastParams(text);
            params.toastId = source.readInt();
            params.duration = source.readInt();
            params.hasCustomView = source.readInt() == 1;
            boolean persistent = source.readInt() == 1;
            // A persistent params read from a Parcel must carry a nonzero toastId, or creation
            // throws RuntimeException.
            if (persistent && params.toastId == 0) {
                throw new RuntimeException("You must indicate toast id first!!");
            }
            params.persistent = persistent;
            int gravity = source.readInt();
            int yOffset = source.readInt();
            params.gravity = gravity;
            params.yOffset = yOffset;
            params.type = source.readInt();
            return params;
        }

        public final ToastParams[] newArray(int size) {
            return new ToastParams[size];
        }
    };

}
