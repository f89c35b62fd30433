/*
 * Has no fields, so its Parcel round trip is empty: nothing is written or read, and CREATOR
 * produces a new blank PaginationData.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging of a likes list.
 */
public class PaginationData implements Parcelable {

    public PaginationData() {
    }

    protected PaginationData(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * newArray builds arrays of the requested size with every slot null.
     */
    public static final Creator<PaginationData> CREATOR = new Creator<PaginationData>() {
        @Override
        public PaginationData createFromParcel(Parcel in) {
            return new PaginationData(in);
        }

        @Override
        public PaginationData[] newArray(int size) {
            return new PaginationData[size];
        }
    };
}
