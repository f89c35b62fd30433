/*
 * No fields are declared, so the Parcel form is empty: writeToParcel writes nothing, the Parcel
 * constructor reads nothing, and CREATOR yields a blank LikesInfo.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One like in a likes list.
 */
public class LikesInfo implements Parcelable {

    public LikesInfo() {
    }

    /**
     * Consumes nothing, matching the empty write.
     */
    protected LikesInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LikesInfo> CREATOR = new Creator<LikesInfo>() {
        @Override
        public LikesInfo createFromParcel(Parcel in) {
            return new LikesInfo(in);
        }

        @Override
        public LikesInfo[] newArray(int size) {
            return new LikesInfo[size];
        }
    };
}
