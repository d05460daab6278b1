/*
 * Caller-side proxy for the search callback. onSearchResult writes the interface token and then
 * the string into a Parcel, and sends it through the remote binder.
 */
package com.mivitra.android.andclip.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SearchBindServiceCallbackProxy implements SearchBindServiceCallback {

	SearchBindServiceCallbackProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void onSearchResult(String query) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.mivitra.android.andclip.service.ISearchBindServiceCallback");
			_data.writeString(query);
			// FLAG_ONEWAY with a null reply parcel, so the call returns without waiting for the
			// receiver.
			remote.transact(SearchBindServiceCallbackStub.TRANSACTION_onSearchResult, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally {
			_data.recycle();
		}
	}

	private IBinder remote;
}
