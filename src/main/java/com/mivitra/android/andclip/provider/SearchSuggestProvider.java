/*
 * Stores recent search queries for suggestions under a fixed authority, in queries-only mode,
 * using the platform's recent-suggestions provider.
 */
package com.mivitra.android.andclip.provider;

import android.content.SearchRecentSuggestionsProvider;

/**
 * サーチングプロバイダ
 * 
 */
public class SearchSuggestProvider extends SearchRecentSuggestionsProvider {

	/**
	 * デフォルトコンストラクタ
	 */
	public SearchSuggestProvider() {
		setupSuggestions("com.mivitra.android.andclip", DATABASE_MODE_QUERIES);
	}

}
