/*
 * Carries no fields, so it passes through a Parcel as an empty record: nothing is written, nothing
 * is read, and CREATOR hands back a new empty instance.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The artist of a bucket.
 */
public class ArtistInfo implements Parcelable {

    public ArtistInfo() {
    }

    protected ArtistInfo(Parcel in) {
    }

    /**
     * Writes nothing, so a matching read must also consume nothing.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArtistInfo> CREATOR = new Creator<ArtistInfo>() {
        @Override
        public ArtistInfo createFromParcel(Parcel in) {
            return new ArtistInfo(in);
        }

        @Override
        public ArtistInfo[] newArray(int size) {
            return new ArtistInfo[size];
        }
    };
}
