/*
 * Combines a bucket item list, artist info, pagination and a nested BucketContents into one
 * Parcelable, written and read as four slots in a fixed order. The nested ServerTime class carries
 * a single string, ist, and is not part of this layout.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketData implements Parcelable {

    public ArrayList<BucketInnerContent> list;
    public ArtistInfo artist;
    public PaginateData paginate_data;
    public BucketContents contents;

    /**
     * Must read list, artist, paginate_data and contents in exactly writeToParcel's order; the
     * nested objects use their own class loaders.
     */
    protected BucketData(Parcel in) {
        list = in.createTypedArrayList(BucketInnerContent.CREATOR);
        artist = in.readParcelable(ArtistInfo.class.getClassLoader());
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
        // contents holds its own list and pagination, separate from the top-level ones read above.
        contents = in.readParcelable(BucketContents.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(list);
        parcel.writeParcelable(artist, i);
        parcel.writeParcelable(paginate_data, i);
        parcel.writeParcelable(contents, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is an inner, non-static class, so each instance is tied to an enclosing BucketData.
     */
    public class ServerTime implements Parcelable {
        public String ist;

        protected ServerTime(Parcel in) {
            ist = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(ist);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final Creator<ServerTime> CREATOR = new Creator<ServerTime>() {
            @Override
            public ServerTime createFromParcel(Parcel in) {
                return new ServerTime(in);
            }

            @Override
            public ServerTime[] newArray(int size) {
                return new ServerTime[size];
            }
        };

    }

    public static final Creator<BucketData> CREATOR = new Creator<BucketData>() {
        @Override
        public BucketData createFromParcel(Parcel in) {
            return new BucketData(in);
        }

        @Override
        public BucketData[] newArray(int size) {
            return new BucketData[size];
        }
    };
}
