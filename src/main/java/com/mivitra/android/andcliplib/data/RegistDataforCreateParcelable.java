/*
 * Immutable pair of key and value strings sent through an Android Parcel and rebuilt by
 * RegistDataforCreateParcelableCreator.
 */
package com.mivitra.android.andcliplib.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistDataforCreateParcelable implements Parcelable {
	public static final Parcelable.Creator CREATOR =
		new RegistDataforCreateParcelableCreator();
	
	private String key;
	
	private String value;
	
	/**
	 * Reads key then value, the order writeToParcel writes them. Null strings survive the round
	 * trip.
	 */
	private RegistDataforCreateParcelable(Parcel parcel) {
		this.key = parcel.readString();
		this.value = parcel.readString();
	}

	/**
	 * Package-private entry point for the creator. The byte only selects this overload.
	 */
	RegistDataforCreateParcelable(Parcel parcel, byte b) {
		this(parcel);
	}
	
	public RegistDataforCreateParcelable(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.key);
		dest.writeString(this.value);
	}

}
