/*
 * Runs the import (id 4) and export (id 5) loaders for RegistrationListFragment. Each loader gets
 * a file path from the args Bundle and yields a Boolean success. When a load finishes, a toast
 * reports the outcome, progress is hidden and the loader is destroyed. The owner is held weakly
 * and dereferenced on every callback.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.widget.Toast;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.loaders.RegistrationExportLoader;
import com.mivitra.android.andcliplib.loaders.RegistrationImportLoader;
import com.mivitra.android.util.ToastHelper;

import java.lang.ref.WeakReference;

final class RegistrationLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {
	private WeakReference<RegistrationListFragment> ownerRef;

	public RegistrationLoaderCallbacks(RegistrationListFragment owner) {
		ownerRef = new WeakReference<RegistrationListFragment>(owner);
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		// Shows the host's progress indicator; onLoadFinished hides it again through
		// hideProgress.
		ownerRef.get().showProgress();
		// args must be non-null here. Any id other than 4 or 5 returns a null loader.
		String filepath = args.getString("filepath");
		Loader<Boolean> loader = null;
		if (id == 4) {
			loader = new RegistrationImportLoader(ownerRef.get().getHostActivity(), filepath);
		} else if (id == 5) {
			loader = new RegistrationExportLoader(ownerRef.get().getHostActivity(), filepath);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean result) {
		if (loader.getId() == 4) {
			if (result) {
				ToastHelper.showResource(ownerRef.get().getHostActivity(), StringResources.importSucceeded, Toast.LENGTH_LONG);
				ownerRef.get().currentFolderId = 0L;
				ownerRef.get().authTable.clear();
				// After a successful import, the folder is reset to 0 and the auth table is
				// emptied in place (the History tab shares it) before the list loader (id 1)
				// starts again.
				ownerRef.get().getLoaderManager().initLoader(1, null, ownerRef.get());
			} else {
				ToastHelper.showResource(ownerRef.get().getHostActivity(), StringResources.importFailed, Toast.LENGTH_LONG);
			}
		} else if (loader.getId() == 5) {
			if (result) {
				ToastHelper.showResource(ownerRef.get().getHostActivity(), StringResources.exportSucceeded, Toast.LENGTH_LONG);
			} else {
				ToastHelper.showResource(ownerRef.get().getHostActivity(), StringResources.exportFailed, Toast.LENGTH_LONG);
			}
		}
		ownerRef.get().hideProgress();
		// Destroying the loader lets the next initLoader with this id start a new import or export
		// instead of delivering this result again.
		ownerRef.get().getLoaderManager().destroyLoader(loader.getId());
	}

	@Override
	public void onLoaderReset(Loader<Boolean> loader) {
		// do nothing
	}

}
