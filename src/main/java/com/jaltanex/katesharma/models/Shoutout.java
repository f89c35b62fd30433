/*
 * Holds the video greeting settings of an artist config and makes them Parcelable. writeToParcel
 * writes the coin price, the charity flag as one byte, the charity name, and then the nested
 * how-to Video. The constructor that CREATOR calls reads them back in that same order.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video greeting settings of the artist config.
 */
public class Shoutout implements Parcelable {

    /**
     * The greeting price travels as text, not as a number.
     */
    public String greeting_coins;
    public boolean donate_to_charity;
    public String donate_charity_name;
    public Video how_to_video;

    public Shoutout() {
    }

    protected Shoutout(Parcel in) {
        greeting_coins = in.readString();
        donate_to_charity = in.readByte() != 0;
        donate_charity_name = in.readString();
        // how_to_video is rebuilt through Video's own CREATOR, found via Video's class loader. A
        // null video reads back as null.
        how_to_video = in.readParcelable(Video.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(greeting_coins);
        parcel.writeByte((byte) (donate_to_charity ? 1 : 0));
        parcel.writeString(donate_charity_name);
        parcel.writeParcelable(how_to_video, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Shoutout> CREATOR = new Creator<Shoutout>() {
        @Override
        public Shoutout createFromParcel(Parcel in) {
            return new Shoutout(in);
        }

        @Override
        public Shoutout[] newArray(int size) {
            return new Shoutout[size];
        }
    };
}
