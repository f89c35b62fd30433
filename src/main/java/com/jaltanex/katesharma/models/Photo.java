/*
 * Holds URLs for one picture at five sizes from cover down to xsmall and copies them across a
 * Parcel in that order.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image URLs of one picture in its sizes.
 */
public class Photo implements Parcelable {

    public String cover;
    public String thumb;
    public String medium;
    public String small;
    public String xsmall;

    /**
     * Only xsmall has a getter; the other sizes are read from the public fields directly.
     */
    public String getXsmall() {
        return xsmall;
    }

    public Photo() {
    }

    /**
     * The read order cover, thumb, medium, small, xsmall must match writeToParcel, or sizes end up
     * swapped.
     */
    protected Photo(Parcel in) {
        cover = in.readString();
        thumb = in.readString();
        medium = in.readString();
        small = in.readString();
        xsmall = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cover);
        parcel.writeString(thumb);
        parcel.writeString(medium);
        parcel.writeString(small);
        parcel.writeString(xsmall);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
