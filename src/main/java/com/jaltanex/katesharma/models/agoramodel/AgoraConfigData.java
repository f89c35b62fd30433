/*
 * Holds the keys for a live session and makes them Parcelable: the video channel, the customer's
 * uid, the comment and gift channels, and the PubNub publish and subscribe keys. The six strings
 * are written and read back in declaration order. AgoraData inherits this constructor and
 * writeToParcel, so the order here defines its parcel format too.
 */
package com.jaltanex.katesharma.models.agoramodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Live channel keys: the video channel, the comment and gift channels and their publish/subscribe keys.
 */
public class AgoraConfigData implements Parcelable {

    public String channel;
    public String customer_uid;
    public String comment_channel;
    public String gift_channel;
    public String pubnub_publish_key;
    public String pubnub_subcribe_key;

    public AgoraConfigData() {
    }

    /**
     * Subclasses call this through super(in), so these six reads are the whole parcel for
     * AgoraData. Because all six are strings, an order slip would swap keys silently.
     */
    protected AgoraConfigData(Parcel in) {
        channel = in.readString();
        customer_uid = in.readString();
        comment_channel = in.readString();
        gift_channel = in.readString();
        pubnub_publish_key = in.readString();
        pubnub_subcribe_key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(channel);
        parcel.writeString(customer_uid);
        parcel.writeString(comment_channel);
        parcel.writeString(gift_channel);
        parcel.writeString(pubnub_publish_key);
        parcel.writeString(pubnub_subcribe_key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AgoraConfigData> CREATOR = new Creator<AgoraConfigData>() {
        @Override
        public AgoraConfigData createFromParcel(Parcel in) {
            return new AgoraConfigData(in);
        }

        @Override
        public AgoraConfigData[] newArray(int size) {
            return new AgoraConfigData[size];
        }
    };
}
