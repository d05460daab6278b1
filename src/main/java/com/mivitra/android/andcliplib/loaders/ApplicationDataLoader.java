/*
 * Loader that forces a background load on each start, returning the launchable apps a new
 * ApplicationLoader finds. Stopping cancels the running load.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.application.ApplicationLoader;

/**
 * includeSystem is handed unchanged to a fresh ApplicationLoader on every load.
 */
public final class ApplicationDataLoader extends AsyncTaskLoader {
	private boolean includeSystem;

	public ApplicationDataLoader(Context context, boolean includeSystem) {
		super(context);
		this.includeSystem = includeSystem;
	}

	@Override
	public final Object loadInBackground() {
		return new ApplicationLoader(getContext(), this.includeSystem).getLaunchableApps();
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// Forcing on each start means no earlier result is reused; each start reloads.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
