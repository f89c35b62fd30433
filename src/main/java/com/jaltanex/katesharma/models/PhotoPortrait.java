/*
 * Same five URL fields and Parcel order as Photo but a separate type, which PurchaseContentData
 * holds alongside a Photo; each is rebuilt only through its own CREATOR.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image URLs of the portrait picture in its sizes.
 */
public class PhotoPortrait implements Parcelable {

    /**
     * Unlike Photo, no getter is declared, so the fields are read directly.
     */
    public String cover;
    public String thumb;
    public String medium;
    public String small;
    public String xsmall;

    public PhotoPortrait() {
    }

    /**
     * Reads in the same five-string order writeToParcel writes.
     */
    protected PhotoPortrait(Parcel in) {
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

    public static final Creator<PhotoPortrait> CREATOR = new Creator<PhotoPortrait>() {
        @Override
        public PhotoPortrait createFromParcel(Parcel in) {
            return new PhotoPortrait(in);
        }

        @Override
        public PhotoPortrait[] newArray(int size) {
            return new PhotoPortrait[size];
        }
    };
}
