package com.mivitra.android.andclip;

import android.content.Context;

import com.mivitra.android.andcliplib.history.HistoryStore;

/**
 * 起動時に履歴を上限件数まで削る(別スレッドで実行)
 */
final class StartupTask implements Runnable {

    private final Context context;

    /**
     * @param main アプリケーション
     * @param context コンテキスト
     */
    StartupTask(final Main main, final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        new HistoryStore(context).trimToLimit();
    }
}
