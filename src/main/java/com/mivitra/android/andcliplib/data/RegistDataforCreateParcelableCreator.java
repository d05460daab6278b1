/*
 * Android Parcelable creator that rebuilds RegistDataforCreateParcelable objects through their
 * package-private constructor and allocates typed arrays for them.
 */
package com.mivitra.android.andcliplib.data;

import android.os.Parcel;
import android.os.Parcelable;

final class RegistDataforCreateParcelableCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel source) {
		return new RegistDataforCreateParcelable(source, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new RegistDataforCreateParcelable[size];
	}

}
