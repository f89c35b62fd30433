/*
 * Holds a coin reward as an int count and a text description, and makes it Parcelable.
 * writeToParcel writes the int first, then the string. The protected constructor behind CREATOR
 * reads them back in that same order.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coin reward given to the customer.
 */
public class Reward implements Parcelable {

    public int coins;
    public String description;

    public Reward() {
    }

    protected Reward(Parcel in) {
        coins = in.readInt();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(coins);
        parcel.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
