/*
 * Deletes registration nodes and then lists one folder, all off the main thread through a single
 * ClipRepository. The folder's password comes from the passwords map by folder id, and sortOrder
 * sets the order of the list.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.regist.ClipRepository;

import java.util.Map;

public final class RegistrationDeleteLoader extends AsyncTaskLoader {
	private RegistrationData[] registrations;
	private Map passwords;
	private long folderId;
	private int sortOrder;

	/**
	 * All arguments are kept by reference. The map and array are read only when loadInBackground
	 * runs, so changes made to them before then reach the load.
	 */
	public RegistrationDeleteLoader(Context context, Map passwords, RegistrationData[] registrations, long folderId, int sortOrder) {
		super(context);
		this.registrations = registrations;
		this.passwords = passwords;
		this.folderId = folderId;
		this.sortOrder = sortOrder;
	}

	@Override
	public final Object loadInBackground() {
		String password;
		ClipRepository clipRepository = new ClipRepository(getContext());
		// Nodes are deleted before listing, so the returned list no longer contains them.
		for (int i = 0; i < this.registrations.length; i++) {
			clipRepository.deleteNode(this.registrations[i]);
		}
		// Keys must be Long. An Integer key 5 does not equal Long 5, so the lookup falls back to
		// "".
		if (this.passwords.containsKey(Long.valueOf(this.folderId))) {
			password = (String) this.passwords.get(Long.valueOf(this.folderId));
		} else {
			password = "";
		}
		// The listing uses folderId and sortOrder as given at construction.
		return clipRepository.listSorted(this.folderId, password, this.sortOrder);
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// Every start forces a new run, so a restart deletes the same nodes again before listing.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
