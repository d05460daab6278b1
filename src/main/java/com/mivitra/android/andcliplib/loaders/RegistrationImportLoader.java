package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.regist.RegistrationFile;

/**
 * Loads registration data matching the query on a background thread. Every start forces a fresh
 * load, and stopping cancels it.
 */
public final class RegistrationImportLoader extends AsyncTaskLoader {
	
	private String query;

	public RegistrationImportLoader(Context context, String query) {
		super(context);
		this.query = query;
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
		return rf.load(this.query);
	}
}
