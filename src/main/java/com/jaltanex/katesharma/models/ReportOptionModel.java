/*
 * Pairs a report reason's label with its longer description and copies both across a Parcel as two
 * strings.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reason offered when reporting content.
 */
public class ReportOptionModel implements Parcelable {

    public String label;
    public String description;

    public ReportOptionModel() {
    }

    /**
     * Reads label before description, the order writeToParcel writes; swapping either side would
     * show the description as the label.
     */
    protected ReportOptionModel(Parcel in) {
        label = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(label);
        parcel.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds single options and arrays of them from a Parcel.
     */
    public static final Creator<ReportOptionModel> CREATOR = new Creator<ReportOptionModel>() {
        @Override
        public ReportOptionModel createFromParcel(Parcel in) {
            return new ReportOptionModel(in);
        }

        @Override
        public ReportOptionModel[] newArray(int size) {
            return new ReportOptionModel[size];
        }
    };
}
