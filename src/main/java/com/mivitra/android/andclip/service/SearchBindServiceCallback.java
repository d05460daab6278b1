/*
 * Binder interface through which a remote side receives search result strings.
 */
package com.mivitra.android.andclip.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface SearchBindServiceCallback extends IInterface {

	public abstract void onSearchResult(String query) throws RemoteException;
}
