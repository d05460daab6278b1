/*
 * Caller-side proxy for IClipWatchService. registerCallback and unregisterCallback each send a
 * one-way transaction carrying the interface token and the callback's binder.
 */
package com.mivitra.android.andclip.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ClipWatchServiceProxy implements IClipWatchService {

	ClipWatchServiceProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public final void registerCallback(ClipWatchServiceCallback cb)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.mivitra.android.andclip.service.IClipWatchService");
			// A null callback is sent as a null binder rather than failing here.
			_data.writeStrongBinder((cb != null) ? (cb.asBinder()) : null);
			remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally {
			_data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void unregisterCallback(ClipWatchServiceCallback cb)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.mivitra.android.andclip.service.IClipWatchService");
			_data.writeStrongBinder((cb != null) ? (cb.asBinder()) : null);
			// Codes are raw offsets from FIRST_CALL_TRANSACTION: 0 for register, 1 for unregister.
			// The receiving side must dispatch on the same numbers.
			remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally {
			_data.recycle();
		}
	}

	private IBinder remote;
}
