/*
 * Lists one registration folder through ClipRepository, sorted by sortOrder, without changing
 * anything.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.regist.ClipRepository;

import java.util.Map;

/**
 * Loads the sorted list for one folder on a background thread. The folder's password is looked up
 * by folder id in the passwords map.
 */
public final class RegistrationListLoader extends AsyncTaskLoader {
	
	private Map passwords;

	private long folderId;

	private int sortOrder;
	
	public RegistrationListLoader(Context context, Map passwords, long folderId, int sortOrder) {
		super(context);
		this.passwords = passwords;
		this.folderId = folderId;
		this.sortOrder = sortOrder;
	}
	
	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
	
	@Override
	public final Object loadInBackground() {
		ClipRepository rep = new ClipRepository(getContext());
		// folderId is boxed to Long for the lookup, so only Long keys can match. passwords must
		// not be null.
		String password = "";
		// If the id is not in the map, the password stays as the empty string.
		if (passwords.containsKey(folderId)) {
			password = (String) passwords.get(folderId);
		}
		// The map is read at load time, so a password added to it after construction is used on
		// the next start.
		return rep.listSorted(folderId, password, this.sortOrder);
	}
}
