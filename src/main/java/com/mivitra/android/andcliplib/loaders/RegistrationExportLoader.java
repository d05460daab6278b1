/*
 * Writes registrations to a file off the main thread through RegistrationFile.save and returns
 * save's result.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.regist.RegistrationFile;

public final class RegistrationExportLoader extends AsyncTaskLoader {
	private String path;

	public RegistrationExportLoader(Context context, String path) {
		super(context);
		// The target path is fixed for the loader's whole life, so another path needs a new
		// loader.
		this.path = path;
	}

	@Override
	public final Object loadInBackground() {
		// Exports to the file at path on every start, because results are not cached
		// between starts.
		return new RegistrationFile(getContext()).save(this.path);
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// forceLoad is what triggers the write.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
