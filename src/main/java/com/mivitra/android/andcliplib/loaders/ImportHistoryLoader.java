package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.history.HistoryStore;

public final class ImportHistoryLoader extends AsyncTaskLoader {
	private String key;

	public ImportHistoryLoader(Context context, String str) {
		super(context);
		this.key = str;
	}

	@Override
	public final Object loadInBackground() {
		// Imports from the file named by key and returns importFromFile's result, rerunning on
		// every start.
		return new HistoryStore(getContext()).importFromFile(this.key);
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
