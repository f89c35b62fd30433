/*
 * Models the reply to a private video call request and makes it Parcelable so it can travel
 * between Android components. writeToParcel writes the fields in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The nested Data
 * is also Parcelable and is written inside the outer parcel, so both classes must keep their read
 * and write sequences aligned.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response of the private video call request.
 */
public class RequestPrivateCallModel implements Parcelable {

    public boolean error;
    public String message;
    public String[] error_messages;
    public Data data;

    public RequestPrivateCallModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping or adding a field
     * on only one side shifts every later read.
     */
    protected RequestPrivateCallModel(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        error = in.readByte() != 0;
        message = in.readString();
        // A null array written by writeStringArray comes back as null, not as an empty array.
        error_messages = in.createStringArray();
        // Data's class loader is passed so its CREATOR can be found. A null data is written as a
        // null marker and reads back as null.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (error ? 1 : 0));
        parcel.writeString(message);
        parcel.writeStringArray(error_messages);
        parcel.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RequestPrivateCallModel> CREATOR = new Creator<RequestPrivateCallModel>() {
        @Override
        public RequestPrivateCallModel createFromParcel(Parcel in) {
            return new RequestPrivateCallModel(in);
        }

        @Override
        public RequestPrivateCallModel[] newArray(int size) {
            return new RequestPrivateCallModel[size];
        }
    };

    public static class Data implements Parcelable {

        public String passbook_id;
        /**
         * The coin balance travels as a long, so Data writes and reads it with writeLong and
         * readLong rather than as an int.
         */
        public long coin_after_transaction;

        public Data() {
        }

        /**
         * Mirrors Data.writeToParcel: the id string first, then the long balance.
         */
        protected Data(Parcel in) {
            passbook_id = in.readString();
            coin_after_transaction = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(passbook_id);
            parcel.writeLong(coin_after_transaction);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
