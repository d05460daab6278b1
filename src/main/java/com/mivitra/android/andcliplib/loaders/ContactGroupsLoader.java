/*
 * Loads contact groups through ContactsSource off the main thread, for the group ids fixed at
 * construction.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.contacts.ContactsSource;

public final class ContactGroupsLoader extends AsyncTaskLoader {
	private String groupIds;

	public ContactGroupsLoader(Context context, String groupIds) {
		super(context);
		this.groupIds = groupIds;
	}

	@Override
	public final Object loadInBackground() {
		// The group ids are fixed at construction. Other ids need a new loader.
		return new ContactsSource(getContext(), this.groupIds).loadGroups(true);
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// The loader keeps no cached result, so without forceLoad a start would deliver nothing.
		// Each start therefore queries again.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
