/*
 * Deletes the given history items off the main thread, with one HistoryStore.delete call each, and
 * returns the entries that remain in the store.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.history.HistoryStore;

public final class DeleteHistoryLoader extends AsyncTaskLoader {
	private HistoryItem[] items;

	public DeleteHistoryLoader(Context context, HistoryItem[] items) {
		super(context);
		// The array is kept as given and read only when the load runs. It must not be null.
		this.items = items;
	}

	@Override
	public final Object loadInBackground() {
		// Each given item is deleted, then all remaining entries are returned. An empty array only
		// reloads the list.
		HistoryStore historyStore = new HistoryStore(getContext());
		for (int i = 0; i < this.items.length; i++) {
			historyStore.delete(this.items[i]);
		}
		return historyStore.getAll();
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// Because every start forces a load, each restart deletes the same items again.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
