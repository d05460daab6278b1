package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.contacts.ContactsSource;

public final class ContactGroupsLoader extends AsyncTaskLoader {
	private String query;

	public ContactGroupsLoader(Context context, String query2) {
		super(context);
		this.query = query2;
	}

	@Override
	public final Object loadInBackground() {
		// The query is fixed at construction. A different query needs a new loader.
		return new ContactsSource(getContext(), this.query).loadGroups(true);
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
