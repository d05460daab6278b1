/*
 * Android Parcelable creator that rebuilds RegistrationItemParcelable objects through their
 * (Parcel, byte) constructor and allocates typed arrays for them.
 */
package com.mivitra.android.andcliplib.data;

import android.os.Parcel;
import android.os.Parcelable;

final class RegistrationItemParcelableCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel source) {
		return new RegistrationItemParcelable(source, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new RegistrationItemParcelable[size];
	}

}
