/*
 * Holds one bucket's identifiers, display text, status and cover Photo, and moves them across a
 * Parcel by writing the five strings and then the Photo, reading them back in the same sequence
 * through CREATOR.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bucket (a section of the app: feed, videos, direct line...).
 */
public class BucketDetails implements Parcelable {

    public String _id;
    public String code;
    public String name;
    public String caption;
    public String status;
    public Photo photo;

    public BucketDetails() {
    }

    /**
     * Reads in the exact order writeToParcel writes; adding or moving a field in one method
     * without the other shifts every later value.
     */
    protected BucketDetails(Parcel in) {
        _id = in.readString();
        code = in.readString();
        name = in.readString();
        caption = in.readString();
        status = in.readString();
        // A null photo written by writeParcelable comes back as null here.
        photo = in.readParcelable(Photo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(_id);
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeString(caption);
        parcel.writeString(status);
        parcel.writeParcelable(photo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BucketDetails> CREATOR = new Creator<BucketDetails>() {
        @Override
        public BucketDetails createFromParcel(Parcel in) {
            return new BucketDetails(in);
        }

        @Override
        public BucketDetails[] newArray(int size) {
            return new BucketDetails[size];
        }
    };
}
