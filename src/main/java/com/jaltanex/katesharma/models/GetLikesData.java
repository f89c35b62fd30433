/*
 * Pairs a page of LikesInfo entries with its PaginationData and parcels the list first, then the
 * pagination object.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetLikesData implements Parcelable {

	public List<LikesInfo> list;

	public PaginationData paginate_data;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeTypedList(this.list);
		parcel.writeParcelable(this.paginate_data, flags);
	}

	protected GetLikesData(Parcel in) {
		// Reads in the same order writeToParcel wrote; a null list or pagination object written on
		// the other side comes back as null.
		this.list = in.createTypedArrayList(LikesInfo.CREATOR);
		this.paginate_data = in.readParcelable(PaginationData.class.getClassLoader());
	}

	public static final Parcelable.Creator<GetLikesData> CREATOR = new Parcelable.Creator<GetLikesData>() {
		@Override
		public GetLikesData createFromParcel(Parcel source) {
			return new GetLikesData(source);
		}

		@Override
		public GetLikesData[] newArray(int size) {
			return new GetLikesData[size];
		}
	};
}
