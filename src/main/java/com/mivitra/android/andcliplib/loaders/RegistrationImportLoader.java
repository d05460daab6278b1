/*
 * Wraps RegistrationFile.load in a loader so that reading a registration file happens off the main
 * thread.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.regist.RegistrationFile;

/**
 * Imports the registration file at path on a background thread. Every start forces a fresh
 * load, and stopping cancels it.
 */
public final class RegistrationImportLoader extends AsyncTaskLoader {
	
	private String path;

	public RegistrationImportLoader(Context context, String path) {
		super(context);
		this.path = path;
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
		RegistrationFile rf = new RegistrationFile(getContext());
		// A new RegistrationFile is made for each load, so no state carries over from an earlier
		// run. Its load result is returned unchanged.
		return rf.load(this.path);
	}
}
