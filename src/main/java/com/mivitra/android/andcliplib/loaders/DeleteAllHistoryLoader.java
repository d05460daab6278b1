package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

public final class DeleteAllHistoryLoader extends AsyncTaskLoader {
	public DeleteAllHistoryLoader(Context context) {
		super(context);
	}

	@Override
	public final Object loadInBackground() {
		com.mivitra.android.andcliplib.history.HistoryStore historyStore = new com.mivitra.android.andcliplib.history.HistoryStore(getContext());
		// Every stored entry is cleared first, so the returned list reflects the store after
		// deletion.
		historyStore.deleteAll();
		return historyStore.getAll();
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
