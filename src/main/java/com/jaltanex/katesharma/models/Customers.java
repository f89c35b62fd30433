/*
 * Carries a customer's id, first and last name, name and photo between Android components as a
 * Parcelable; writeToParcel and the Parcel constructor keep the same order, four strings and then
 * the photo.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Customers implements Parcelable {
	public String _id;
	public String first_name;
	public String last_name;
	public String name;
	public Photo photo;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this._id);
		parcel.writeString(this.first_name);
		parcel.writeString(this.last_name);
		parcel.writeString(this.name);
		parcel.writeParcelable(photo, flags);
	}

	/**
	 * The only constructor takes a Parcel. The photo is read last, with Photo's class loader
	 * resolving the class name that writeParcelable stored; a null photo comes back as null.
	 */
	protected Customers(Parcel in) {
		this._id = in.readString();
		this.first_name = in.readString();
		this.last_name = in.readString();
		this.name = in.readString();
		photo = in.readParcelable(Photo.class.getClassLoader());
	}

	public static final Parcelable.Creator<Customers> CREATOR = new Parcelable.Creator<Customers>() {
		@Override
		public Customers createFromParcel(Parcel source) {
			return new Customers(source);
		}

		@Override
		public Customers[] newArray(int size) {
			return new Customers[size];
		}
	};
}
