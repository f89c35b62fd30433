/*
 * Holds a coin package offered for payment and makes it Parcelable. Gson's @SerializedName maps
 * the JSON key "package_id" onto packageId. The five fields are written in declaration order and
 * read back in that order by the constructor behind CREATOR.
 */
package com.jaltanex.katesharma.models.coinpackages;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A coin package offered for payment.
 */
public class InAppProductItem implements Parcelable {

    @SerializedName("package_id")
    public String packageId;
    public int coins;
    public String price;
    public String price_currency_code;
    public String type;

    public InAppProductItem() {
    }

    /**
     * Reads string, int, string, string, string, matching writeToParcel. coins is the only int, so
     * reading it at any other position would misalign the later fields.
     */
    protected InAppProductItem(Parcel in) {
        packageId = in.readString();
        coins = in.readInt();
        price = in.readString();
        price_currency_code = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageId);
        parcel.writeInt(coins);
        parcel.writeString(price);
        parcel.writeString(price_currency_code);
        parcel.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InAppProductItem> CREATOR = new Creator<InAppProductItem>() {
        @Override
        public InAppProductItem createFromParcel(Parcel in) {
            return new InAppProductItem(in);
        }

        @Override
        public InAppProductItem[] newArray(int size) {
            return new InAppProductItem[size];
        }
    };
}
