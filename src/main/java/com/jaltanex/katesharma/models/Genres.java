/*
 * Declares no fields, so its Parcel form is empty: writeToParcel writes nothing, the Parcel
 * constructor reads nothing, and CREATOR returns a new blank Genres.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A genre of a content item.
 */
public class Genres implements Parcelable {

    public Genres() {
    }

    protected Genres(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets typed Parcel reads rebuild Genres instances and arrays of them.
     */
    public static final Creator<Genres> CREATOR = new Creator<Genres>() {
        @Override
        public Genres createFromParcel(Parcel in) {
            return new Genres(in);
        }

        @Override
        public Genres[] newArray(int size) {
            return new Genres[size];
        }
    };
}
