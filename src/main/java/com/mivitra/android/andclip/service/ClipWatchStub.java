/*
 * Binder stub for IClipWatchService. asInterface returns the local object to in-process callers
 * and wraps remote binders in ClipWatchServiceProxy. onTransact decodes incoming calls into
 * registerCallback and unregisterCallback.
 */
package com.mivitra.android.andclip.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IClipWatchServiceのバインダースタブ
 */
public abstract class ClipWatchStub extends Binder implements
		IClipWatchService {

	public ClipWatchStub() {
		super();
		// Attaching this descriptor lets queryLocalInterface in asInterface find this object when
		// the caller is in the same process.
		this.attachInterface(this, "com.mivitra.android.andclip.service.IClipWatchService");
	}

	public static IClipWatchService asInterface(IBinder binder) {
		IClipWatchService service;
		if (binder == null) {
			service = null;
		} else {
			IInterface local = binder.queryLocalInterface("com.mivitra.android.andclip.service.IClipWatchService");
			// A null binder gives null. A local object of the wrong type is wrapped in a proxy,
			// the same as a remote one.
			if ((local == null)
					|| (!(local instanceof IClipWatchService))) {
				service = new ClipWatchServiceProxy(binder);
			} else {
				service = (IClipWatchService) local;
			}
		}
		return service;
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString("com.mivitra.android.andclip.service.IClipWatchService");
			return true;
		}
		// Codes must match the proxy's: FIRST_CALL_TRANSACTION registers and the next code
		// unregisters. Neither writes reply data.
		case IBinder.FIRST_CALL_TRANSACTION: {
			data.enforceInterface("com.mivitra.android.andclip.service.IClipWatchService");
			ClipWatchServiceCallback callback = ClipWatchServiceCallbackStub
					.asInterface(data.readStrongBinder());
			this.registerCallback(callback);
			return true;
		}
		case IBinder.FIRST_CALL_TRANSACTION + 1: {
			data.enforceInterface("com.mivitra.android.andclip.service.IClipWatchService");
			ClipWatchServiceCallback callback = ClipWatchServiceCallbackStub
					.asInterface(data.readStrongBinder());
			this.unregisterCallback(callback);
			return true;
		}
		}
		// Any other code falls back to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
