/*
 * Immutable id and name pair sent through an Android Parcel and read back by
 * RegistAuthDataParcelableCreator.
 */
package com.mivitra.android.andcliplib.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistAuthDataParcelable implements Parcelable {
	public static final Parcelable.Creator CREATOR =
		new RegistAuthDataParcelableCreator();
	
	private long id;
	
	private String name;
	
	public RegistAuthDataParcelable(long id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Reads in write order: the long id first, then the name string.
	 */
	private RegistAuthDataParcelable(Parcel parcel) {
		this.id = parcel.readLong();
		this.name = parcel.readString();
	}

	/**
	 * Package-private so the creator can reach the private reader. The byte is ignored.
	 */
	RegistAuthDataParcelable(Parcel parcel, byte b) {
		this(parcel);
	}

	public final long getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
	}

}
