/*
 * Loader that forces a background read of bookmarks from a new BookmarkLoader on each start.
 * Stopping cancels the running load.
 */
package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.bookmark.BookmarkLoader;

public final class BookmarkListLoader extends AsyncTaskLoader {
	public BookmarkListLoader(Context context) {
		super(context);
	}

	@Override
	public final Object loadInBackground() {
		return new BookmarkLoader(getContext()).getBookmarks();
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
