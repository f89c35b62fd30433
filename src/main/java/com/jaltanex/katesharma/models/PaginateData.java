/*
 * Carries a content list's total count and last page number, filled from JSON and copied across a
 * Parcel as two ints.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging of a content list.
 */
public class PaginateData implements Parcelable {

    /**
     * Primitive ints, so keys missing from the JSON leave 0 rather than null.
     */
    public int total;
    public int last_page;

    public PaginateData() {
    }

    protected PaginateData(Parcel in) {
        // total is read before last_page, matching writeToParcel.
        total = in.readInt();
        last_page = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(total);
        parcel.writeInt(last_page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaginateData> CREATOR = new Creator<PaginateData>() {
        @Override
        public PaginateData createFromParcel(Parcel in) {
            return new PaginateData(in);
        }

        @Override
        public PaginateData[] newArray(int size) {
            return new PaginateData[size];
        }
    };
}
