/*
 * Holds one purchasable content item as thirteen strings: an id, a type, a purchase marker, five
 * photo_* strings and five portrait_photo_* strings. It implements Parcelable so instances can
 * pass between Android components: writeToParcel writes all thirteen strings in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * PurchaseContentDao stores the same fields in SQLite through the getters, the setters and the
 * thirteen-argument constructor.
 */
package com.jaltanex.katesharma.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseContent implements Parcelable {
    /**
     * Fields are public and also reachable through getters and setters; the accessors add no
     * checks, so assigning a field directly and calling its setter have the same effect.
     */
    public String _id;
    public String type;
    /**
     * The purchase marker is kept as a String rather than a boolean, and nothing in this class
     * interprets it; it is copied unchanged to the parcel and to the database.
     */
    public String  is_purchased;
    public String photo_cover;
    public String photo_thumb;
    public String photo_medium;
    public String photo_xsmall;
    public String photo_small;

    public String portrait_photo_cover;
    public String portrait_photo_thumb;
    public String portrait_photo_medium;
    public String portrait_photo_xsmall;
    public String portrait_photo_small;

    /**
     * Leaves every field null until setters or direct assignment fill them.
     */
    public PurchaseContent() {
    }

    /**
     * Parameter order matches the column order in PurchaseContentDao, whose readEntity passes
     * cursor columns offset+0 through offset+12 in this sequence.
     */
    public PurchaseContent(String _id, String type, String is_purchased, String photo_cover, String photo_thumb, String photo_medium, String photo_xsmall, String photo_small, String portrait_photo_cover, String portrait_photo_thumb, String portrait_photo_medium, String portrait_photo_xsmall, String portrait_photo_small) {
        this._id = _id;
        this.type = type;
        this.is_purchased = is_purchased;
        this.photo_cover = photo_cover;
        this.photo_thumb = photo_thumb;
        this.photo_medium = photo_medium;
        this.photo_xsmall = photo_xsmall;
        this.photo_small = photo_small;
        this.portrait_photo_cover = portrait_photo_cover;
        this.portrait_photo_thumb = portrait_photo_thumb;
        this.portrait_photo_medium = portrait_photo_medium;
        this.portrait_photo_xsmall = portrait_photo_xsmall;
        this.portrait_photo_small = portrait_photo_small;
    }

    /**
     * A Parcel carries no field names, so these reads must follow the write order in writeToParcel
     * exactly; swapping two of them would, for example, put the thumb string into photo_cover.
     * readString returns null where writeString was given null, so null fields survive the round
     * trip.
     */
    protected PurchaseContent(Parcel in) {
        _id = in.readString();
        type = in.readString();
        is_purchased = in.readString();
        photo_cover = in.readString();
        photo_thumb = in.readString();
        photo_medium = in.readString();
        photo_xsmall = in.readString();
        photo_small = in.readString();
        portrait_photo_cover = in.readString();
        portrait_photo_thumb = in.readString();
        portrait_photo_medium = in.readString();
        portrait_photo_xsmall = in.readString();
        portrait_photo_small = in.readString();
    }

    /**
     * Parcelable requires this static field: the framework calls it to rebuild an instance from a
     * Parcel and to allocate typed arrays.
     */
    public static final Creator<PurchaseContent> CREATOR = new Creator<PurchaseContent>() {
        @Override
        public PurchaseContent createFromParcel(Parcel in) {
            return new PurchaseContent(in);
        }

        @Override
        public PurchaseContent[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new PurchaseContent[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(_id);
        parcel.writeString(type);
        parcel.writeString(is_purchased);
        parcel.writeString(photo_cover);
        parcel.writeString(photo_thumb);
        parcel.writeString(photo_medium);
        parcel.writeString(photo_xsmall);
        parcel.writeString(photo_small);
        parcel.writeString(portrait_photo_cover);
        parcel.writeString(portrait_photo_thumb);
        parcel.writeString(portrait_photo_medium);
        parcel.writeString(portrait_photo_xsmall);
        parcel.writeString(portrait_photo_small);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(String is_purchased) {
        this.is_purchased = is_purchased;
    }

    public String getPhoto_cover() {
        return photo_cover;
    }

    public void setPhoto_cover(String photo_cover) {
        this.photo_cover = photo_cover;
    }

    public String getPhoto_thumb() {
        return photo_thumb;
    }

    public void setPhoto_thumb(String photo_thumb) {
        this.photo_thumb = photo_thumb;
    }

    public String getPhoto_medium() {
        return photo_medium;
    }

    public void setPhoto_medium(String photo_medium) {
        this.photo_medium = photo_medium;
    }

    public String getPhoto_xsmall() {
        return photo_xsmall;
    }

    public void setPhoto_xsmall(String photo_xsmall) {
        this.photo_xsmall = photo_xsmall;
    }

    public String getPhoto_small() {
        return photo_small;
    }

    public void setPhoto_small(String photo_small) {
        this.photo_small = photo_small;
    }

    public String getPortrait_photo_cover() {
        return portrait_photo_cover;
    }

    public void setPortrait_photo_cover(String portrait_photo_cover) {
        this.portrait_photo_cover = portrait_photo_cover;
    }

    public String getPortrait_photo_thumb() {
        return portrait_photo_thumb;
    }

    public void setPortrait_photo_thumb(String portrait_photo_thumb) {
        this.portrait_photo_thumb = portrait_photo_thumb;
    }

    public String getPortrait_photo_medium() {
        return portrait_photo_medium;
    }

    public void setPortrait_photo_medium(String portrait_photo_medium) {
        this.portrait_photo_medium = portrait_photo_medium;
    }

    public String getPortrait_photo_xsmall() {
        return portrait_photo_xsmall;
    }

    public void setPortrait_photo_xsmall(String portrait_photo_xsmall) {
        this.portrait_photo_xsmall = portrait_photo_xsmall;
    }

    public String getPortrait_photo_small() {
        return portrait_photo_small;
    }

    public void setPortrait_photo_small(String portrait_photo_small) {
        this.portrait_photo_small = portrait_photo_small;
    }
}
