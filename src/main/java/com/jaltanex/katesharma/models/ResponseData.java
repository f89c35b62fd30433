/*
 * Carries the data of a login or profile reply and makes it Parcelable so it can be passed in an
 * Intent or Bundle. writeToParcel writes each field in declaration order, and the protected
 * constructor reads them back in that order. Each nested object is delegated to its own Parcelable
 * code. Metaids, Coinsxp and LiveVideoRequest are small nested Parcelables that follow the same
 * write-then-read pattern, and each class has its own CREATOR, which Android uses to rebuild
 * instances of that exact type.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The data of a login or profile response.
 */
public class ResponseData implements Parcelable {

    public String token;
    public UserData customer;
    public ArtistConfig artistconfig;
    public AppConfig app_config;
    public Metaids metaids;
    public Coinsxp coinsxp;
    public Reward reward;
    public boolean new_user;
    public boolean re_loggedin;
    public LiveVideoRequest livevideorequest;

    public ResponseData() {
    }

    /**
     * Reads in the exact order writeToParcel writes: token, the six nested objects, the two flags,
     * then livevideorequest. Moving the flag bytes or adding a field on only one side makes every
     * later read decode the wrong bytes.
     */
    protected ResponseData(Parcel in) {
        token = in.readString();
        // Each nested object is read with its own class's loader so its CREATOR can be found. A
        // field that was null when written comes back null.
        customer = in.readParcelable(UserData.class.getClassLoader());
        artistconfig = in.readParcelable(ArtistConfig.class.getClassLoader());
        app_config = in.readParcelable(AppConfig.class.getClassLoader());
        metaids = in.readParcelable(Metaids.class.getClassLoader());
        coinsxp = in.readParcelable(Coinsxp.class.getClassLoader());
        reward = in.readParcelable(Reward.class.getClassLoader());
        // Booleans are stored as single bytes, 1 for true and 0 for false, in the same slots
        // writeToParcel uses.
        new_user = in.readByte() != 0;
        re_loggedin = in.readByte() != 0;
        livevideorequest = in.readParcelable(LiveVideoRequest.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(token);
        parcel.writeParcelable(customer, flags);
        parcel.writeParcelable(artistconfig, flags);
        parcel.writeParcelable(app_config, flags);
        parcel.writeParcelable(metaids, flags);
        parcel.writeParcelable(coinsxp, flags);
        parcel.writeParcelable(reward, flags);
        // The two flag bytes sit between reward and livevideorequest; the constructor expects them
        // exactly there.
        parcel.writeByte((byte) (new_user ? 1 : 0));
        parcel.writeByte((byte) (re_loggedin ? 1 : 0));
        parcel.writeParcelable(livevideorequest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
        @Override
        public ResponseData createFromParcel(Parcel in) {
            return new ResponseData(in);
        }

        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };

    /**
     * The customer's likes, purchases and stickers, and the direct-line room.
     */
    public static class Metaids implements Parcelable {

        public List<String> like_content_ids;
        public List<String> purchase_content_ids;
        /**
         * Purchased stickers arrive as one string, not a list, so the parcel code uses writeString
         * and readString for them.
         */
        public String purchase_stickers;
        public String directline_room_id;

        public Metaids() {
        }

        /**
         * Mirrors Metaids.writeToParcel: two string lists, then two strings.
         */
        protected Metaids(Parcel in) {
            // The lists come back as ArrayList with their order kept. A null list written by
            // writeStringList reads back as null.
            like_content_ids = in.createStringArrayList();
            purchase_content_ids = in.createStringArrayList();
            purchase_stickers = in.readString();
            directline_room_id = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeStringList(like_content_ids);
            parcel.writeStringList(purchase_content_ids);
            parcel.writeString(purchase_stickers);
            parcel.writeString(directline_room_id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Metaids> CREATOR = new Creator<Metaids>() {
            @Override
            public Metaids createFromParcel(Parcel in) {
                return new Metaids(in);
            }

            @Override
            public Metaids[] newArray(int size) {
                return new Metaids[size];
            }
        };
    }

    public static class Coinsxp implements Parcelable {

        /**
         * The coin balance is held as text, not a number, so arithmetic on it needs parsing first.
         */
        public String coins;

        public Coinsxp() {
        }

        protected Coinsxp(Parcel in) {
            coins = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(coins);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Coinsxp> CREATOR = new Creator<Coinsxp>() {
            @Override
            public Coinsxp createFromParcel(Parcel in) {
                return new Coinsxp(in);
            }

            @Override
            public Coinsxp[] newArray(int size) {
                return new Coinsxp[size];
            }
        };
    }

    public static class LiveVideoRequest implements Parcelable {

        /**
         * Only the request's id is carried; it is parcelled as a single string.
         */
        public String _id;

        public LiveVideoRequest() {
        }

        protected LiveVideoRequest(Parcel in) {
            _id = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(_id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LiveVideoRequest> CREATOR = new Creator<LiveVideoRequest>() {
            @Override
            public LiveVideoRequest createFromParcel(Parcel in) {
                return new LiveVideoRequest(in);
            }

            @Override
            public LiveVideoRequest[] newArray(int size) {
                return new LiveVideoRequest[size];
            }
        };
    }
}
