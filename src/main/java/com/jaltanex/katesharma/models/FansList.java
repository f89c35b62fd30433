/*
 * Represents one fan entry with an id, names, identity, picture and an optional FanBadges badge,
 * parcelled as five strings followed by the badge.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FansList implements Parcelable {
	public FanBadges badge;
	public String _id;
	public String first_name;
	public String last_name;
	public String identity;
	public String picture;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this._id);
		parcel.writeString(this.first_name);
		parcel.writeString(this.last_name);
		parcel.writeString(this.identity);
		parcel.writeString(this.picture);
		// badge is declared first but written last; the constructor also reads it last, and the
		// two orders must stay the same.
		parcel.writeParcelable(this.badge,flags);
	}

	protected FansList(Parcel in) {
		this._id = in.readString();
		this.first_name = in.readString();
		this.last_name = in.readString();
		this.identity = in.readString();
		this.picture = in.readString();
		// Comes back null when the writer had no badge, because writeParcelable stores a null
		// marker in that case.
		this.badge = in.readParcelable(FanBadges.class.getClassLoader());
	}

	public static final Parcelable.Creator<FansList> CREATOR = new Parcelable.Creator<FansList>() {
		@Override
		public FansList createFromParcel(Parcel source) {
			return new FansList(source);
		}

		@Override
		public FansList[] newArray(int size) {
			return new FansList[size];
		}
	};
}
