package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.regist.RegistrationFile;

public final class RegistrationExportLoader extends AsyncTaskLoader {
	private String title;

	public RegistrationExportLoader(Context context, String str) {
		super(context);
		this.title = str;
	}

	@Override
	public final Object loadInBackground() {
		// Exports to the file named by title on every start, because results are not cached
		// between starts.
		return new RegistrationFile(getContext()).save(this.title);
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
