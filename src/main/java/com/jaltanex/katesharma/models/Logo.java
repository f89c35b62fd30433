/*
 * Declares no data; parcelling writes and reads nothing, and CREATOR returns an empty Logo or an
 * array of the requested size.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The artist's logo.
 */
public class Logo implements Parcelable {

    public Logo() {
    }

    protected Logo(Parcel in) {
    }

    /**
     * Nothing is written, so nothing may be read back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Logo> CREATOR = new Creator<Logo>() {
        @Override
        public Logo createFromParcel(Parcel in) {
            return new Logo(in);
        }

        @Override
        public Logo[] newArray(int size) {
            return new Logo[size];
        }
    };
}
