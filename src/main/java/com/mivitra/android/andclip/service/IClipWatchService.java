/*
 * Binder interface for adding and removing a ClipWatchServiceCallback. In ClipWatchStub, register
 * maps to FIRST_CALL_TRANSACTION and unregister to the next code.
 */
package com.mivitra.android.andclip.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * AIDLによって定義するバインドサービスのインターフェース
 * 
 */
public interface IClipWatchService extends IInterface {

	public void registerCallback(ClipWatchServiceCallback cb)
			throws RemoteException;

	public void unregisterCallback(ClipWatchServiceCallback cb)
			throws RemoteException;

}
