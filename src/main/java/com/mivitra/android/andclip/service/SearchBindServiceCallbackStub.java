package com.mivitra.android.andclip.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of the search callback. asInterface turns an IBinder into a
 * SearchBindServiceCallback, and onTransact unpacks incoming calls and invokes the subclass's
 * onSearchResult. The descriptor attached in the constructor must equal the token the proxy
 * writes.
 */
public abstract class SearchBindServiceCallbackStub extends Binder implements SearchBindServiceCallback {

	public SearchBindServiceCallbackStub() {
		this.attachInterface(this, "com.mivitra.android.andclip.service.ISearchBindServiceCallback");
	}

	public static SearchBindServiceCallback asInterface(IBinder obj) {
		final SearchBindServiceCallback result;
		// A null binder gives a null callback.
		if ((obj == null)) {
			result = null;
		} else {
			IInterface iin = obj.queryLocalInterface("com.mivitra.android.andclip.service.ISearchBindServiceCallback");
			// A binder in this process returns its local object, so calls skip marshalling. Any
			// other binder is wrapped in a proxy.
			if (((iin != null) && (iin instanceof SearchBindServiceCallback))) {
				result = ((SearchBindServiceCallback) iin);
			} else {
				result = new SearchBindServiceCallbackProxy(obj);
			}
		}

		return result;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean result = true;
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.mivitra.android.andclip.service.ISearchBindServiceCallback");
			break;
		}

		case TRANSACTION_onSearchResult: { 
			// A parcel whose interface token differs from this descriptor is rejected before the
			// string is read.
			data.enforceInterface("com.mivitra.android.andclip.service.ISearchBindServiceCallback");
			onSearchResult(data.readString());
			break;
		}

		default: {
			// Unknown codes go to Binder's default handling, whose result is returned.
			result = super.onTransact(code, data, reply, flags);
			break;
		}
		}
		return result;
	}

	static final int TRANSACTION_onSearchResult = Binder.FIRST_CALL_TRANSACTION + 0;
}
