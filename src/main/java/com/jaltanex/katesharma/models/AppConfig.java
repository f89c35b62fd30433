/*
 * Holds app-wide settings, a live comments delay and a list of report options, and moves them
 * between Android components as a Parcel; the constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppConfig implements Parcelable {

    public int live_comments_delay_time;
    public ArrayList<ReportOptionModel> reported_tags;

    protected AppConfig(Parcel in) {
        live_comments_delay_time = in.readInt();
        // Rebuilds each option through ReportOptionModel.CREATOR; a null list written by
        // writeTypedList comes back as null, not as an empty list.
        reported_tags = in.createTypedArrayList(ReportOptionModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(live_comments_delay_time);
        parcel.writeTypedList(reported_tags);
    }

    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
