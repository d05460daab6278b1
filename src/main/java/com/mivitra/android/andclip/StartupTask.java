/*
 * Trims the history store to its limit and then starts ClipWatchService with the "ClipWatch
 * StartService" action. The two steps run in order within one call to run, so the trim has
 * finished before the service start is requested.
 */
package com.mivitra.android.andclip;

import android.content.Context;
import android.content.Intent;

import com.mivitra.android.andclip.service.ClipWatchService;
import com.mivitra.android.andcliplib.history.HistoryStore;

/**
 * 起動時に履歴を上限件数まで削り、クリップボード監視を開始する(別スレッドで実行)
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
        final Intent intent = new Intent(context, ClipWatchService.class);
        intent.setAction("ClipWatch StartService");
        context.startService(intent);
    }
}
