/*
 * Imports history from a file off the main thread. HistoryFileLoaderCallbacks uses it for id 5 and
 * reads its result as a Boolean success flag.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.history.HistoryStore;

public final class ImportHistoryLoader extends AsyncTaskLoader {
	private String path;

	public ImportHistoryLoader(Context context, String path) {
		super(context);
		// path is fixed here, so importing another file needs a new loader.
		this.path = path;
	}

	@Override
	public final Object loadInBackground() {
		// Imports from the file at path and returns importFromFile's result, rerunning on
		// every start.
		return new HistoryStore(getContext()).importFromFile(this.path);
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
}
