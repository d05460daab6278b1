/*
 * Loader callbacks for exporting the app list. onCreateLoader shows progress and builds an
 * AppListExportLoader over the list's adapter. onLoadFinished hides progress, shows toasts for
 * success with the storage location or for failure, and then destroys the loader. The fragment is
 * held only through a weak reference, so these callbacks do not keep it from being garbage
 * collected.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.application.ApplicationDataAdapter;
import com.mivitra.android.andcliplib.loaders.AppListExportLoader;
import com.mivitra.android.util.ToastHelper;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Runs the app list export loader for the applications tab and reports the outcome in toasts.
 */
final class AppListExportLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {
	private WeakReference<ApplicationsTabFragment> fragmentRef;

	public AppListExportLoaderCallbacks(ApplicationsTabFragment owner) {
		fragmentRef = new WeakReference<ApplicationsTabFragment>(owner);
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		// Progress appears when the loader is created and is hidden only in onLoadFinished;
		// onLoaderReset leaves it unchanged.
		fragmentRef.get().showProgress();
		// The export reads the list view's adapter, so the list must hold an
		// ApplicationDataAdapter before the loader starts.
		return new AppListExportLoader(fragmentRef.get().getHostActivity(),
				(ApplicationDataAdapter) fragmentRef.get().listView.getAdapter());
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean result) {
		fragmentRef.get().hideProgress();
		// Comparing with true unboxes the Boolean, so the loader must deliver a non-null result.
		if (result == true) {
			String message = fragmentRef.get().getString(StringResources.exportSucceeded);
			ToastHelper.show(fragmentRef.get().getHostActivity(), message, Toast.LENGTH_LONG);

			String format = fragmentRef.get().getString(StringResources.exportLocation);
			File dir = Environment.getExternalStorageDirectory();
			// On success, a second toast shows the external storage directory inserted into the
			// export location format.
			message = String.format(format, dir);
			ToastHelper.show(fragmentRef.get().getHostActivity(), message, Toast.LENGTH_LONG);
		} else {
			String message = fragmentRef.get().getString(StringResources.exportFailed);
			ToastHelper.show(fragmentRef.get().getHostActivity(), message, Toast.LENGTH_LONG);
		}
		// Destroyed so that the next export with this id runs anew instead of redelivering this
		// result.
		fragmentRef.get().getLoaderManager().destroyLoader(loader.getId());
	}

	@Override
	public void onLoaderReset(Loader<Boolean> loader) {
	}

}
