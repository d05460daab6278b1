/*
 * Receiving side of ISearchBindService. asInterface gives either the local object or a
 * SearchBindServiceProxy. onTransact decodes register and unregister requests and turns each
 * carried binder into a SearchBindServiceCallback before calling the subclass method.
 */
package com.mivitra.android.andclip.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SearchBindServiceStub extends Binder implements ISearchBindService {

	public SearchBindServiceStub() {
		this.attachInterface(this, "com.mivitra.android.andclip.service.ISearchBindService");
	}

	public static ISearchBindService asInterface(IBinder obj) {
		final ISearchBindService result;
		if ((obj == null)) {
			result = null;
		} else {
			IInterface iin = obj.queryLocalInterface("com.mivitra.android.andclip.service.ISearchBindService");
			// A binder in this process returns its local object; any other binder is wrapped in a
			// proxy.
			if (((iin != null) && (iin instanceof ISearchBindService))) {
				result = ((ISearchBindService) iin);
			} else {
				result = new SearchBindServiceProxy(obj);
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
			reply.writeString("com.mivitra.android.andclip.service.ISearchBindService");
			break;
		}

		case TRANSACTION_registerCallback: { 
			// A token mismatch rejects the parcel before the binder is read.
			data.enforceInterface("com.mivitra.android.andclip.service.ISearchBindService");
			// The binder is wrapped by SearchBindServiceCallbackStub.asInterface, so the
			// implementation gets a callback it can call back through. A null binder arrives as
			// null.
			registerCallback(SearchBindServiceCallbackStub.asInterface(data.readStrongBinder()));
			break;
		}

		case TRANSACTION_unregisterCallback: { 
			data.enforceInterface("com.mivitra.android.andclip.service.ISearchBindService");
			unregisterCallback(SearchBindServiceCallbackStub.asInterface(data.readStrongBinder()));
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

	/**
	 * Register is 0 and unregister is 1 above FIRST_CALL_TRANSACTION. SearchBindServiceProxy sends
	 * these same constants.
	 */
	static final int TRANSACTION_registerCallback = Binder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_unregisterCallback = Binder.FIRST_CALL_TRANSACTION + 1;
}
