/*
 * Caller-side proxy for ISearchBindService. registerCallback and unregisterCallback each send a
 * one-way transaction carrying the interface token and the callback's binder, so the caller never
 * waits for the service.
 */
package com.mivitra.android.andclip.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SearchBindServiceProxy implements ISearchBindService {

	SearchBindServiceProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public final void registerCallback(SearchBindServiceCallback cb)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.mivitra.android.andclip.service.ISearchBindService");
			// A null callback is sent as a null binder rather than failing here.
			_data.writeStrongBinder((cb != null) ? (cb.asBinder()) : null);
			// Codes come from SearchBindServiceStub's constants, 0 and 1 above
			// FIRST_CALL_TRANSACTION, so sender and receiver stay in step.
			remote.transact(SearchBindServiceStub.TRANSACTION_registerCallback, _data, null, IBinder.FLAG_ONEWAY);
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
	public final void unregisterCallback(SearchBindServiceCallback cb)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.mivitra.android.andclip.service.ISearchBindService");
			_data.writeStrongBinder((cb != null) ? (cb.asBinder()) : null);
			remote.transact(SearchBindServiceStub.TRANSACTION_unregisterCallback, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally {
			_data.recycle();
		}
	}

	private IBinder remote;
}
