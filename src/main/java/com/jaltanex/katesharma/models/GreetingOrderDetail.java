/*
 * Holds the fields of one video greeting order, taken from JSON through Gson key mappings and able
 * to travel in a Parcel. Every field is a String, dates and URLs included, so no formatting or
 * parsing happens here. The Parcel constructor and writeToParcel move the seventeen strings in one
 * shared order, and CREATOR rebuilds instances from it.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The details of a video greeting order, as its detail screen shows them.
 */
public class GreetingOrderDetail implements Parcelable {

    /**
     * Each SerializedName binds a snake_case JSON key to the camelCase field; renaming the field
     * is harmless, but changing the annotation value stops that key from being parsed.
     */
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("shoutout_id")
    public String shoutoutId;
    @SerializedName("occasion_icon_url")
    public String occasionIconUrl;
    @SerializedName("occasion_name")
    public String occasionName;
    @SerializedName("occasion_date")
    public String occasionDate;
    @SerializedName("greeting_receiver")
    public String greetingReceiver;
    @SerializedName("greeting_sender")
    public String greetingSender;
    /**
     * No annotation here, so Gson matches the JSON keys relationship and message by field name,
     * and renaming these fields changes the expected key.
     */
    public String relationship;
    public String message;
    @SerializedName("payment_date")
    public String paymentDate;
    /**
     * pendingDate, declinedDate and receivedDate are separate stamps; any of them the JSON lacks
     * stays null.
     */
    @SerializedName("pending_date")
    public String pendingDate;
    @SerializedName("declined_date")
    public String declinedDate;
    @SerializedName("declined_reason")
    public String declinedReason;
    @SerializedName("received_date")
    public String receivedDate;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("download_url")
    public String downloadUrl;

    public GreetingOrderDetail() {
    }

    /**
     * Reads strings in the order writeToParcel writes them; a read slotted in the wrong place
     * would, for example, put the video URL into thumbnailUrl.
     */
    protected GreetingOrderDetail(Parcel in) {
        orderId = in.readString();
        shoutoutId = in.readString();
        occasionIconUrl = in.readString();
        occasionName = in.readString();
        occasionDate = in.readString();
        greetingReceiver = in.readString();
        greetingSender = in.readString();
        relationship = in.readString();
        message = in.readString();
        paymentDate = in.readString();
        pendingDate = in.readString();
        declinedDate = in.readString();
        declinedReason = in.readString();
        receivedDate = in.readString();
        thumbnailUrl = in.readString();
        videoUrl = in.readString();
        downloadUrl = in.readString();
    }

    /**
     * Null strings are written as null markers and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(orderId);
        parcel.writeString(shoutoutId);
        parcel.writeString(occasionIconUrl);
        parcel.writeString(occasionName);
        parcel.writeString(occasionDate);
        parcel.writeString(greetingReceiver);
        parcel.writeString(greetingSender);
        parcel.writeString(relationship);
        parcel.writeString(message);
        parcel.writeString(paymentDate);
        parcel.writeString(pendingDate);
        parcel.writeString(declinedDate);
        parcel.writeString(declinedReason);
        parcel.writeString(receivedDate);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(videoUrl);
        parcel.writeString(downloadUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GreetingOrderDetail> CREATOR = new Creator<GreetingOrderDetail>() {
        @Override
        public GreetingOrderDetail createFromParcel(Parcel in) {
            return new GreetingOrderDetail(in);
        }

        @Override
        public GreetingOrderDetail[] newArray(int size) {
            return new GreetingOrderDetail[size];
        }
    };
}
