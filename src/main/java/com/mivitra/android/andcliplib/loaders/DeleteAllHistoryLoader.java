/*
 * Clears the whole history store off the main thread and returns what getAll reports afterward.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.history.HistoryStore;

public final class DeleteAllHistoryLoader extends AsyncTaskLoader {
	public DeleteAllHistoryLoader(Context context) {
		super(context);
	}

	@Override
	public final Object loadInBackground() {
		HistoryStore historyStore = new HistoryStore(getContext());
		// Every stored entry is cleared first, so the returned list reflects the store after
		// deletion.
		historyStore.deleteAll();
		return historyStore.getAll();
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// Each start forces a new run, so every restart of this loader repeats deleteAll.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
