/*
 * Holds the counts of a content item or comment and makes them Parcelable. Likes, comments and
 * views are longs, while replies and childrens are ints.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Counts of a content item or a comment.
 */
public class Stats implements Parcelable {

    public long likes;
    public long comments;
    public int replies;
    public long views;
    public int childrens;

    public Stats() {
    }

    /**
     * Reads long, long, int, long, int in the same order writeToParcel writes them. Reading an int
     * where a long was written would misalign every value after it.
     */
    protected Stats(Parcel in) {
        likes = in.readLong();
        comments = in.readLong();
        replies = in.readInt();
        views = in.readLong();
        childrens = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(likes);
        parcel.writeLong(comments);
        parcel.writeInt(replies);
        parcel.writeLong(views);
        parcel.writeInt(childrens);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Stats> CREATOR = new Creator<Stats>() {
        @Override
        public Stats createFromParcel(Parcel in) {
            return new Stats(in);
        }

        @Override
        public Stats[] newArray(int size) {
            return new Stats[size];
        }
    };
}
