/*
 * A Parcelable type with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so any instance parcels and unparcels as an empty object.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The watermark of the artist config.
 */
public class Watermark implements Parcelable {

    public Watermark() {
    }

    /**
     * Reads nothing, matching writeToParcel. Any field given to this class must be written and
     * read in both places in the same order.
     */
    protected Watermark(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Watermark> CREATOR = new Creator<Watermark>() {
        @Override
        public Watermark createFromParcel(Parcel in) {
            return new Watermark(in);
        }

        @Override
        public Watermark[] newArray(int size) {
            return new Watermark[size];
        }
    };
}
