/*
 * Holds one video's cover images, two URL fields, an embed code and a player type, all as strings,
 * and makes it Parcelable so it can be nested in other parcels such as Shoutout's how_to_video.
 * writeToParcel writes the seven fields in declaration order, and the constructor behind CREATOR
 * reads them back in that order.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video: its player, URLs and cover images.
 */
public class Video implements Parcelable {

    public String cover;
    public String small;
    public String xsmall;
    public String url;
    public String url_naked;
    public String embed_code;
    public String player_type;

    public Video() {
    }

    /**
     * Same order as writeToParcel. Since every field is a string, a mismatch would swap values
     * silently rather than fail.
     */
    protected Video(Parcel in) {
        cover = in.readString();
        small = in.readString();
        xsmall = in.readString();
        url = in.readString();
        url_naked = in.readString();
        embed_code = in.readString();
        player_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cover);
        parcel.writeString(small);
        parcel.writeString(xsmall);
        parcel.writeString(url);
        parcel.writeString(url_naked);
        parcel.writeString(embed_code);
        parcel.writeString(player_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
