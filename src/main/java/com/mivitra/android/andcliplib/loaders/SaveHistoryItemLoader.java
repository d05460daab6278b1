/*
 * Loader that, on a background thread, saves one edited history item through
 * HistoryStore.updateValue and then returns the store's full list. It forces a load on each start
 * and cancels on stop.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.history.HistoryStore;

public final class SaveHistoryItemLoader extends AsyncTaskLoader {
	/**
	 * The item is fixed at construction and written on every load.
	 */
	private HistoryItem item;

	public SaveHistoryItemLoader(Context context, HistoryItem historyItem) {
		super(context);
		this.item = historyItem;
	}

	@Override
	public final Object loadInBackground() {
		HistoryStore historyStore = new HistoryStore(getContext());
		// The update happens before the read, so the returned list already shows the edited item.
		historyStore.updateValue(this.item);
		return historyStore.getAll();
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// Each start repeats the update as well as the read.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
