package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

import com.mivitra.android.andcliplib.search.SearchAggregator;

/**
 * Deprecation warnings from the platform loader and search APIs used below are suppressed.
 */
@SuppressWarnings("deprecation")
public final class SearchLoader extends AsyncTaskLoader {
	
	private String query;

	private boolean exact;
	
	public SearchLoader(Context context, String query, boolean exact) {
		super(context);
		this.query = query;
		this.exact = exact;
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
	
	@Override
	public final Object loadInBackground() {
		Context context = getContext();
		// The query is saved as a recent suggestion before searching. The authority (the package
		// name) and the mode must match the suggestions provider's declaration.
		SearchRecentSuggestions srs = new SearchRecentSuggestions(context, context.getPackageName(), SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		srs.saveRecentQuery(this.query, null);
		SearchAggregator agg = new SearchAggregator(context, exact);
		return agg.search(this.query);
	}
}
