/*
 * Groups a single fan_of_the_month entry with a leader board list of FansList entries, and parcels
 * the single entry first and the list second.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FansListResponse implements Parcelable {

	public FansList fan_of_the_month;
	public ArrayList<FansList> leader_board_users;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeParcelable(this.fan_of_the_month, flags);
		// writeTypedList stores elements without class names, so the constructor rebuilds them
		// with FansList.CREATOR; a null list is written as a marker and comes back as null.
		parcel.writeTypedList(this.leader_board_users);
	}

	protected FansListResponse(Parcel in) {
		this.fan_of_the_month = in.readParcelable(FansList.class.getClassLoader());
		this.leader_board_users = in.createTypedArrayList(FansList.CREATOR);
	}

	public static final Parcelable.Creator<FansListResponse> CREATOR = new Parcelable.Creator<FansListResponse>() {
		@Override
		public FansListResponse createFromParcel(Parcel source) {
			return new FansListResponse(source);
		}

		@Override
		public FansListResponse[] newArray(int size) {
			return new FansListResponse[size];
		}
	};
}
