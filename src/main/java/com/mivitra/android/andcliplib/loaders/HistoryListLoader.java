/*
 * Loader that forces a background read of all history entries from a new HistoryStore on each
 * start. Stopping cancels the running load.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.history.HistoryStore;

public final class HistoryListLoader extends AsyncTaskLoader {
	public HistoryListLoader(Context context) {
		super(context);
	}

	@Override
	public final Object loadInBackground() {
		return new HistoryStore(getContext()).getAll();
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// Each start reloads rather than reusing an earlier result.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
