/*
 * Describes one fan badge with a name, a level, an icon and a boolean status, and passes it
 * between components as a Parcelable in the order name, level, icon, status.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FanBadges implements Parcelable {


	public String name;
	public int level;
	public String icon;
	public boolean status;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.name);
		parcel.writeInt(this.level);
		parcel.writeString(this.icon);
		// The boolean is stored as one byte, 1 or 0, and the constructor treats any non-zero byte
		// as true.
		parcel.writeByte((byte) (this.status ? 1:0));
	}

	protected FanBadges(Parcel in) {
		this.name = in.readString();
		this.level = in.readInt();
		this.icon = in.readString();
		this.status = in.readByte() != 0;
	}

	public static final Parcelable.Creator<FanBadges> CREATOR = new Parcelable.Creator<FanBadges>() {
		@Override
		public FanBadges createFromParcel(Parcel source) {
			return new FanBadges(source);
		}

		@Override
		public FanBadges[] newArray(int size) {
			return new FanBadges[size];
		}
	};
}
