/*
 * Supplies the loader for the application tab and moves its result into that tab's list.
 * onCreateLoader reads the system-app visibility preference and builds an ApplicationDataLoader.
 * onLoadFinished copies each delivered AppInfoItem into a new ApplicationDataAdapter, sets it on
 * the fragment's listView and sets loaded, then destroys the loader so its id can be started
 * again. notifyAttached at load start is paired with notifyDetached once the result is shown.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.application.ApplicationDataAdapter;
import com.mivitra.android.andcliplib.data.AppInfoItem;
import com.mivitra.android.andcliplib.loaders.ApplicationDataLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class ApplicationLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	/**
	 * Weak so these callbacks do not keep the fragment alive; every callback reaches the fragment
	 * through get().
	 */
	private WeakReference<ApplicationsTabFragment> fragmentRef;

	public ApplicationLoaderCallbacks(ApplicationsTabFragment fragment) {
		fragmentRef = new WeakReference<ApplicationsTabFragment>(fragment);
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		fragmentRef.get().notifyAttached();
		Context context = fragmentRef.get().getHostActivity();
		fragmentRef.get().getPreferences();
		boolean showSystemApp = AppPreferences.getBoolean("key_system_application_visible", false);
		return new ApplicationDataLoader(context, showSystemApp);
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		List list = (List) data;

		List<AppInfoItem> items = new ArrayList<AppInfoItem>();
		ApplicationDataAdapter adapter = new ApplicationDataAdapter(fragmentRef.get().getHostActivity(), LayoutRes.application_item, items);
		adapter.setTextSize(fragmentRef.get().getFontSize());
		for (int i = 0; i < list.size(); i++) {
			adapter.add((AppInfoItem) list.get(i));
		}

		fragmentRef.get().listView.setAdapter(adapter);
		fragmentRef.get().loaded = true;

		fragmentRef.get().getLoaderManager().destroyLoader(loader.getId());

		fragmentRef.get().notifyDetached();
	}

	@Override
	public final void onLoaderReset(Loader loader) {

	}
}
