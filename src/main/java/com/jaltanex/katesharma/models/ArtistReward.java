/*
 * Holds a reward's artist name, id and cover photo, and parcels them in a fixed order: three
 * strings followed by the nested Photo, which the constructor reads back in the same sequence.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistReward implements Parcelable {
    public String first_name;
    public String last_name;
    public String _id;
    public Photo cover;

    protected ArtistReward(Parcel in) {
        first_name = in.readString();
        last_name = in.readString();
        _id = in.readString();
        // Photo's class loader lets readParcelable resolve the class name that writeParcelable
        // stored; a null cover round-trips as null.
        cover = in.readParcelable(Photo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(_id);
        parcel.writeParcelable(cover, i);
    }

    public static final Creator<ArtistReward> CREATOR = new Creator<ArtistReward>() {
        @Override
        public ArtistReward createFromParcel(Parcel in) {
            return new ArtistReward(in);
        }

        @Override
        public ArtistReward[] newArray(int size) {
            return new ArtistReward[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
