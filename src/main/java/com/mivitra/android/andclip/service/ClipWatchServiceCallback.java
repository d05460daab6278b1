/*
 * Binder interface through which a remote side receives each changed clip string.
 */
package com.mivitra.android.andclip.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ClipWatchServiceCallback extends IInterface {

	public abstract void onClipChanged(String newClip) throws RemoteException;
}
