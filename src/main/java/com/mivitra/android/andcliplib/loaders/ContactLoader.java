/*
 * Loader that forces a background read on each start, returning the contacts
 * ContactsSource.loadItems gives for a type and a group id. Stopping cancels the running load.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.contacts.ContactsSource;

public final class ContactLoader extends AsyncTaskLoader {
	private int contactType;
	/**
	 * Both selection values are fixed at construction, so a different selection needs a new
	 * loader.
	 */
	private long groupId;

	public ContactLoader(Context context, int contactType, long groupId) {
		super(context);
		this.contactType = contactType;
		this.groupId = groupId;
	}

	@Override
	public final Object loadInBackground() {
		// The query is null here, because items are selected by contactType and groupId.
		return new ContactsSource(getContext(), null).loadItems(this.contactType, this.groupId);
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// Each start reloads rather than reusing an earlier result.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
