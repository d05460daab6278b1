/*
 * Stores each search result in the activity's shared historyListener and posts that listener to
 * the UI thread; a second result that arrives before the first run overwrites the text, and both
 * runs then see the newer text.
 */
package com.mivitra.android.andclip;

import com.mivitra.android.andclip.service.SearchBindServiceCallbackStub;

/**
 * 検索結果の通知を受けて、UIスレッドでアクティビティに渡す
 */
final class ServiceListenerImpl extends SearchBindServiceCallbackStub {

    private final MainActivity activity;

    /**
     * @param activity アクティビティ
     */
    ServiceListenerImpl(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchResult(final String query) {
        final SearchResultListener listener = activity.historyListener;
        listener.setText(query);
        activity.runOnUiThread(listener);
    }
}
