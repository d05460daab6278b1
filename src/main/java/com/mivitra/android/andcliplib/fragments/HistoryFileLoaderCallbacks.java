/*
 * Drives the history import and export loaders for HistoryListFragment and reports how they end.
 * onCreateLoader shows the host's progress and builds the loader for the id, using the path from
 * args. onLoadFinished shows a success or failure toast and starts list loader 1 after a
 * successful import. It then hides the progress and destroys the finished loader. Work starts when
 * the host's LoaderManager is given id 5 or 6 together with these callbacks.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Loader;
import android.os.Bundle;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.loaders.ExportHistoryLoader;
import com.mivitra.android.andcliplib.loaders.ImportHistoryLoader;
import com.mivitra.android.util.ToastHelper;

/**
 * Loader callbacks for loading history (id 5) and exporting it (id 6). The fragment is held only
 * weakly, so a running loader does not keep it alive.
 */
final class HistoryFileLoaderCallbacks
implements LoaderManager.LoaderCallbacks<Boolean> {

    /**
     * Apart from this reference the callbacks keep no state, so one instance can serve both ids.
     */
    public HistoryFileLoaderCallbacks(HistoryListFragment host) {
        this.hostRef = new WeakReference<HistoryListFragment>(host);
    }

    @Override
    public final Loader<Boolean> onCreateLoader(int id, Bundle args) {
        // The host is told to reset before either loader starts. args must carry "filepath" and
        // must not be null.
        hostRef.get().showProgress();
        AsyncTaskLoader<Boolean> loader = null;
        String path = args.getString("filepath");
        // Any id other than 5 or 6 returns null.
        if (id == 5) {
            // Both loaders must yield a Boolean, because onLoadFinished treats the result as one.
            loader = new ImportHistoryLoader(hostRef.get().getHostActivity(), path);
        } else if (id == 6) {
            loader = new ExportHistoryLoader(hostRef.get().getHostActivity(), path);
        }
        return loader;
    }

    @Override
    public final void onLoadFinished(Loader<Boolean> loader, Boolean data) {
        // data must not be null. It is unboxed by the if below, so a null result throws
        // NullPointerException.
        if (loader.getId() == 5) {
            /* 履歴の読み込みが完了 */
            if (data) {
                ToastHelper.showResource(hostRef.get().getHostActivity(),
                        StringResources.msg_load_success,
                        Toast.LENGTH_LONG);
                // After a successful load, the list loader (id 1) is started, reporting to the
                // host fragment itself.
                hostRef.get().getLoaderManager().initLoader(1, null, hostRef.get());
            } else {
                /* 読み込み失敗 */
                ToastHelper.showResource(hostRef.get().getHostActivity(),
                        StringResources.msg_load_failure, Toast.LENGTH_LONG);
            }
        } else if(loader.getId() == 6) {
            /* エクスポートが完了 */
            if (data) {
                /* エクスポート OK */
                ToastHelper.show(hostRef.get().getHostActivity(),
                        hostRef.get().getString(StringResources.msg_export_success),
                        Toast.LENGTH_LONG);
            } else {
                /* エクスポート失敗 */
                ToastHelper.show(hostRef.get().getHostActivity(),
                        hostRef.get().getString(StringResources.msg_export_failure),
                        Toast.LENGTH_LONG);
            }
        }

        // This runs for both ids whatever the result. The loader is then destroyed so that a later
        // initLoader with the same id builds a fresh one instead of re-delivering this result.
        hostRef.get().hideProgress();
        /* ローダー終了 */
        hostRef.get().getLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * Nothing from a result is kept, so there is nothing to clear on reset.
     */
    @Override
    public final void onLoaderReset(Loader<Boolean> loader) {
    }

    /**
     * Every callback calls get() again and assumes the host is still reachable.
     */
    private WeakReference<HistoryListFragment> hostRef;

}
