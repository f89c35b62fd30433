/*
 * Wraps one page of bucket items together with its pagination data. It parcels the list first and
 * then the pagination object, the same order the constructor reads them in.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketContents implements Parcelable {
    public ArrayList<BucketInnerContent> list;
    public PaginateData paginate_data;

    protected BucketContents(Parcel in) {
        // Items are rebuilt with BucketInnerContent.CREATOR; a null list written by writeTypedList
        // reads back as null.
        list = in.createTypedArrayList(BucketInnerContent.CREATOR);
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(list);
        parcel.writeParcelable(paginate_data, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BucketContents> CREATOR = new Creator<BucketContents>() {
        @Override
        public BucketContents createFromParcel(Parcel in) {
            return new BucketContents(in);
        }

        @Override
        public BucketContents[] newArray(int size) {
            return new BucketContents[size];
        }
    };
}
