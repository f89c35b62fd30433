/*
 * Carries an artist's human-readable date difference and photo across a Parcel; the Parcel
 * constructor must read the fields in the order writeToParcel writes them.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The artist of the artist config.
 */
public class Artist implements Parcelable {

    public String date_diff_for_human;
    public Photo photo;

    public Artist() {
    }

    protected Artist(Parcel in) {
        date_diff_for_human = in.readString();
        // Photo's class loader is needed to rebuild it; a null photo is written and read back as
        // null.
        photo = in.readParcelable(Photo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(date_diff_for_human);
        parcel.writeParcelable(photo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
