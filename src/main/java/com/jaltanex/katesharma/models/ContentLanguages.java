/*
 * Describes one language option for a content item, filled from JSON through Gson's SerializedName
 * keys and passed between components as a Parcelable. The Parcel constructor and writeToParcel
 * share one order: a flag byte for isDefault, then the language, label and URL strings.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentLanguages implements Parcelable {

    /**
     * A boxed Boolean, so a missing is_default key can stay null, which is different from false.
     */
    @SerializedName("is_default")
    @Expose
      private Boolean isDefault;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("language_label")
    @Expose
    private String languageLabel;
    @SerializedName("language_url")
    @Expose
    private String languageUrl;

    public final static Creator<ContentLanguages> CREATOR = new Creator<ContentLanguages>() {
        @Override
        public ContentLanguages createFromParcel(Parcel in) {
            return new ContentLanguages(in);
        }

        @Override
        public ContentLanguages[] newArray(int size) {
            return (new ContentLanguages[size]);
        }
    };

    /**
     * Turns the single flag byte back into the three-state Boolean before reading the three
     * strings. For example, a byte of 2 gives Boolean.FALSE and a byte of 0 gives null.
     */
    public ContentLanguages(Parcel in) {
        // 0 = null, 1 = true, 2 = false
        byte defaultFlag = in.readByte();
        this.isDefault = defaultFlag == 0 ? null : Boolean.valueOf(defaultFlag == 1);
        this.language = in.readString();
        this.languageLabel = in.readString();
        this.languageUrl = in.readString();
    }

    /**
     * Leaves every field null, so Gson can create an instance and then set the annotated fields.
     */
    public ContentLanguages() {
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageLabel() {
        return languageLabel;
    }

    public void setLanguageLabel(String languageLabel) {
        this.languageLabel = languageLabel;
    }

    public String getLanguageUrl() {
        return languageUrl;
    }

    public void setLanguageUrl(String languageUrl) {
        this.languageUrl = languageUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Boolean isDefault = this.isDefault;
        // Packs null, true and false into one byte as 0, 1 and 2, the same code the Parcel
        // constructor decodes.
        dest.writeByte((byte) (isDefault == null ? 0 : isDefault.booleanValue() ? 1 : 2));
        dest.writeString(language);
        dest.writeString(languageLabel);
        dest.writeString(languageUrl);
    }

}
