/*
 * Caller-side proxy for the clip callback. onClipChanged writes the interface token and then the
 * string into a Parcel, and sends it through the remote binder.
 */
package com.mivitra.android.andclip.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ClipWatchServiceCallbackProxy implements ClipWatchServiceCallback {

	ClipWatchServiceCallbackProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void onClipChanged(String newClip) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.mivitra.android.andclip.service.IClipWatchServiceCallback");
			_data.writeString(newClip);
			// FLAG_ONEWAY with a null reply parcel, so the call returns without waiting for the
			// receiver.
			remote.transact(ClipWatchServiceCallbackStub.TRANSACTION_onClipChanged, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally {
			_data.recycle();
		}
	}

	private IBinder remote;
}
