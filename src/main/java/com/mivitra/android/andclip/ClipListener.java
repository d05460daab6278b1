/*
 * Looks up the fragment tagged "HistoryTabFragment", casts it to HistoryListFragment and calls
 * reload; when no fragment has that tag, it does nothing.
 */
package com.mivitra.android.andclip;

import com.mivitra.android.andcliplib.fragments.HistoryListFragment;

/**
 * 履歴タブのリストを再読み込みする(UIスレッドで実行)
 */
final class ClipListener implements Runnable {

    private final MainActivity activity;

    /**
     * @param activity アクティビティ
     */
    ClipListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final HistoryListFragment f = (HistoryListFragment) activity.getFragmentManager().findFragmentByTag("HistoryTabFragment");
        if (f != null) {
            f.reload();
        }
    }
}
