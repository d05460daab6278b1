/*
 * Android Parcelable creator that rebuilds HistoryDataParcelable objects through their
 * package-private constructor and allocates typed arrays for them.
 */
package com.mivitra.android.andcliplib.data;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryDataParcelableCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel source) {
		return new HistoryDataParcelable(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new HistoryDataParcelable[size];
	}

}
