/*
 * Click listener that only dismisses the dialog it was given; HistoryListFragment uses it as the
 * cancel button of its registration dialog.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Dialog;
import android.view.View;

/**
 * ダイアログを閉じるリスナー
 *
 */
final class DialogDismissListener implements View.OnClickListener {

    final HistoryListFragment fragment;
    private final Dialog dialog;

    DialogDismissListener(final HistoryListFragment fragment, final Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
    }
}
