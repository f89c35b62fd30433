/*
 * Holds a cast member's first and last name, mapped from JSON keys and copied across a Parcel as
 * two strings in a fixed order.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A person in the cast of a content item.
 */
public class Cast implements Parcelable {

    /**
     * Gson fills firstName from the first_name key; without the annotation it would look for a key
     * named firstName.
     */
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;

    public Cast() {
    }

    /**
     * Reads first then last name, the order writeToParcel uses.
     */
    protected Cast(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(firstName);
        parcel.writeString(lastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Cast> CREATOR = new Creator<Cast>() {
        @Override
        public Cast createFromParcel(Parcel in) {
            return new Cast(in);
        }

        @Override
        public Cast[] newArray(int size) {
            return new Cast[size];
        }
    };
}
