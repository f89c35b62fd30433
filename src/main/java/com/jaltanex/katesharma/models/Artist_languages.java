/*
 * Describes one language entry with a name, two codes, an id and a default marker, parceled as
 * five strings in one fixed order shared by the constructor and writeToParcel.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Artist_languages implements Parcelable
{

    protected Artist_languages(Parcel in) {
        name = in.readString();
        code_2 = in.readString();
        _id = in.readString();
        code_3 = in.readString();
        // is_default is a string, not a boolean, so callers must compare its text rather than test
        // it directly.
        is_default = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code_2);
        dest.writeString(_id);
        dest.writeString(code_3);
        dest.writeString(is_default);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * ArtistConfig rebuilds its language array with this CREATOR through createTypedArray.
     */
    public static final Creator<Artist_languages> CREATOR = new Creator<Artist_languages>() {
        @Override
        public Artist_languages createFromParcel(Parcel in) {
            return new Artist_languages(in);
        }

        @Override
        public Artist_languages[] newArray(int size) {
            return new Artist_languages[size];
        }
    };

    public String name;
    public String code_2;
    public String _id;
    public String code_3;
    public String is_default;

}
