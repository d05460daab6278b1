/*
 * Applies one edit through ClipRepository and returns the folder listing that results. The item's
 * state decides whether updateItem or updateFolder is called.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.andcliplib.data.RegistrationItem;
import com.mivitra.android.andcliplib.regist.ClipRepository;

import java.util.Map;

/**
 * Saves one edited item or folder, then reloads the sorted list for the given id, all on a
 * background thread.
 */
public final class RegistrationUpdateLoader extends AsyncTaskLoader {
	
	private Map passwords;

	private RegistrationData item;

	private long folderId;

	private int sortOrder;
	
	/**
	 * item is not checked until the load runs. Only then does its state pick the repository method
	 * and the cast.
	 */
	public RegistrationUpdateLoader(Context context, Map passwords, RegistrationData item, long folderId, int sortOrder) {
		super(context);
		this.passwords = passwords;
		this.item = item;
		this.folderId = folderId;
		this.sortOrder = sortOrder;
	}
	
	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// Each start forces a run, so a restart writes the same edit again before reloading.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
	
	@Override
	public final Object loadInBackground() {
		ClipRepository rep = new ClipRepository(getContext());
		// folderId is boxed to Long for the lookup, so the map must use Long keys.
		String password = "";
		// If the id is not in the map, the password stays empty. The same password goes to both the
		// item update and the reload.
		if (passwords.containsKey(this.folderId)) {
			password = (String) passwords.get(this.folderId);
		}
		// State 0 is an item, anything else a folder
		if (item.getState() == 0) {
			// The casts rely on the state matching the concrete type. A mismatch throws
			// ClassCastException.
			rep.updateItem((RegistrationItem)item, password);
		} else {
			// updateFolder takes no password, so for a folder the password lookup affects only the
			// listing.
			rep.updateFolder((RegistrationEntry)item);
		}
		return rep.listSorted(folderId, password, this.sortOrder);
	}
}
