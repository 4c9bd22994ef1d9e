/*
 * Text style with a size and a colour string, made Parcelable so it can travel in Intents and
 * Bundles. writeToParcel and the Parcel constructor must read and write the fields in the same
 * order.
 */
package com.calradex.android.speakout.model.navigationbar;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleStyle implements Parcelable {

    public int size ;
    public String color ;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeString(color);
    }

    /**
     * Android rebuilds instances through CREATOR, so it must stay public static and named exactly
     * CREATOR.
     */
    public static final Creator<TitleStyle> CREATOR = new Creator<TitleStyle>() {
        @Override
        public TitleStyle createFromParcel(Parcel in) {
            return new TitleStyle(in);
        }

        @Override
        public TitleStyle[] newArray(int size) {
            return new TitleStyle[size];
        }
    };

    protected TitleStyle(Parcel in) {
        size = in.readInt();
        color = in.readString();
    }

    public TitleStyle() {
    }
}
