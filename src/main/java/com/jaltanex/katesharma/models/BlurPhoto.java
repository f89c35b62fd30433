/*
 * Holds landscape and portrait variants of a blurred photo as strings, parceled in that order by
 * writeToParcel and read back in the same order by the constructor.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BlurPhoto implements Parcelable {

    public String landscape;
    public String portrait;

    protected BlurPhoto(Parcel in) {
        landscape = in.readString();
        // Swapping these two reads would silently exchange the orientations.
        portrait = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(landscape);
        parcel.writeString(portrait);
    }

    public static final Creator<BlurPhoto> CREATOR = new Creator<BlurPhoto>() {
        @Override
        public BlurPhoto createFromParcel(Parcel in) {
            return new BlurPhoto(in);
        }

        @Override
        public BlurPhoto[] newArray(int size) {
            return new BlurPhoto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
