package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Web pages of the artist config: policies, terms, FAQs.
 */
public class StaticUrl implements Parcelable {

    public String privacy_policy;
    public String terms_conditions;
    public String cancellation_refund_policy;
    public String shoutouts;
    public String process_flow;
    public String faqs;
    public String ott_community_guidelines_url;
    public String copyright_policy;
    public String dataretention_archiving_policy;

    public StaticUrl() {
    }

    /**
     * Every field is a string, so an order mismatch would not fail. It would quietly put one
     * page's link into another field, so keep this list and writeToParcel in step.
     */
    protected StaticUrl(Parcel in) {
        privacy_policy = in.readString();
        terms_conditions = in.readString();
        cancellation_refund_policy = in.readString();
        shoutouts = in.readString();
        process_flow = in.readString();
        faqs = in.readString();
        ott_community_guidelines_url = in.readString();
        copyright_policy = in.readString();
        dataretention_archiving_policy = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(privacy_policy);
        parcel.writeString(terms_conditions);
        parcel.writeString(cancellation_refund_policy);
        parcel.writeString(shoutouts);
        parcel.writeString(process_flow);
        parcel.writeString(faqs);
        parcel.writeString(ott_community_guidelines_url);
        parcel.writeString(copyright_policy);
        parcel.writeString(dataretention_archiving_policy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StaticUrl> CREATOR = new Creator<StaticUrl>() {
        @Override
        public StaticUrl createFromParcel(Parcel in) {
            return new StaticUrl(in);
        }

        @Override
        public StaticUrl[] newArray(int size) {
            return new StaticUrl[size];
        }
    };
}
