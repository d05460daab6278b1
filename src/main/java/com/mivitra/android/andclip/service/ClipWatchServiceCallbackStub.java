/*
 * Receiving side of the clip callback. asInterface turns an IBinder into a
 * ClipWatchServiceCallback, and onTransact unpacks incoming calls and invokes the subclass's
 * onClipChanged. The descriptor attached in the constructor must equal the token the proxy writes.
 */
package com.mivitra.android.andclip.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ClipWatchServiceCallbackStub extends Binder implements ClipWatchServiceCallback {

	public ClipWatchServiceCallbackStub() {
		this.attachInterface(this, "com.mivitra.android.andclip.service.IClipWatchServiceCallback");
	}

	public static ClipWatchServiceCallback asInterface(IBinder obj) {
		final ClipWatchServiceCallback result;
		// A null binder gives a null callback.
		if ((obj == null)) {
			result = null;
		} else {
			IInterface iin = obj.queryLocalInterface("com.mivitra.android.andclip.service.IClipWatchServiceCallback");
			// A binder in this process returns its local object, so calls skip marshalling. Any
			// other binder is wrapped in a proxy.
			if (((iin != null) && (iin instanceof ClipWatchServiceCallback))) {
				result = ((ClipWatchServiceCallback) iin);
			} else {
				result = new ClipWatchServiceCallbackProxy(obj);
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
			reply.writeString("com.mivitra.android.andclip.service.IClipWatchServiceCallback");
			break;
		}

		case TRANSACTION_onClipChanged: { 
			// A parcel whose interface token differs from this descriptor is rejected before the
			// string is read.
			data.enforceInterface("com.mivitra.android.andclip.service.IClipWatchServiceCallback");
			onClipChanged(data.readString());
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

	static final int TRANSACTION_onClipChanged = Binder.FIRST_CALL_TRANSACTION + 0;
}
