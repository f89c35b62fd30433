/*
 * Gives the live event config its own type and CREATOR while inheriting all six fields and
 * writeToParcel from AgoraConfigData. Unparcelling through this CREATOR yields an AgoraData, not
 * the parent type.
 */
package com.jaltanex.katesharma.models.agoramodel;

import android.os.Parcel;

/**
 * The live channel keys of a live event (its agora_config).
 */
public class AgoraData extends AgoraConfigData {

    public AgoraData() {
    }

    protected AgoraData(Parcel in) {
        // Delegates every read to the parent, which matches the parent's writeToParcel.
        super(in);
    }

    public static final Creator<AgoraData> CREATOR = new Creator<AgoraData>() {
        @Override
        public AgoraData createFromParcel(Parcel in) {
            return new AgoraData(in);
        }

        @Override
        public AgoraData[] newArray(int size) {
            return new AgoraData[size];
        }
    };
}
