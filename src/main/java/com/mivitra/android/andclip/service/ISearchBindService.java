/*
 * Binder interface for adding and removing SearchBindServiceCallback clients of SearchBindService,
 * in the same shape as IClipWatchService.
 */
package com.mivitra.android.andclip.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 検索バインドサービスのインターフェース
 * 
 */
public interface ISearchBindService extends IInterface {

	public void registerCallback(SearchBindServiceCallback cb)
			throws RemoteException;

	public void unregisterCallback(SearchBindServiceCallback cb)
			throws RemoteException;

}
