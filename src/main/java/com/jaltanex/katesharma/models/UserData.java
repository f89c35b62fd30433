/*
 * Holds the logged-in customer's profile and makes it Parcelable so it can move between screens.
 * writeToParcel writes the eleven text fields, then the three verification and completion flags,
 * then the badge list. The constructor behind CREATOR reads them back in that order. Each badge is
 * rebuilt through FanBadges.CREATOR as part of a typed list.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The logged-in customer's profile.
 */
public class UserData implements Parcelable {

    public String _id;
    public String first_name;
    public String last_name;
    public String email;
    public String mobile;
    public String dob;
    public String gender;
    public String picture;
    public String identity;
    public String status;
    public String last_visited;
    public boolean email_verified;
    public boolean mobile_verified;
    public boolean profile_completed;
    public List<FanBadges> badges;

    public UserData() {
    }

    /**
     * Same order as writeToParcel. Because the first eleven fields are all strings, a mismatch
     * among them would swap values silently rather than fail.
     */
    protected UserData(Parcel in) {
        _id = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        email = in.readString();
        mobile = in.readString();
        dob = in.readString();
        gender = in.readString();
        picture = in.readString();
        identity = in.readString();
        status = in.readString();
        last_visited = in.readString();
        // Each flag is one byte, 1 for true and 0 for false.
        email_verified = in.readByte() != 0;
        mobile_verified = in.readByte() != 0;
        profile_completed = in.readByte() != 0;
        // Uses FanBadges.CREATOR to rebuild each badge. A null list written by writeTypedList
        // comes back as null.
        badges = in.createTypedArrayList(FanBadges.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(_id);
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(email);
        parcel.writeString(mobile);
        parcel.writeString(dob);
        parcel.writeString(gender);
        parcel.writeString(picture);
        parcel.writeString(identity);
        parcel.writeString(status);
        parcel.writeString(last_visited);
        parcel.writeByte((byte) (email_verified ? 1 : 0));
        parcel.writeByte((byte) (mobile_verified ? 1 : 0));
        parcel.writeByte((byte) (profile_completed ? 1 : 0));
        parcel.writeTypedList(badges);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
