/*
 * Opens a single-choice action dialog when a history row is long-pressed. It passes the row's
 * item, and whether it is the top row, in the dialog params so
 * HistoryListFragment.onChoiceSelected can act on it.
 */
package com.mivitra.android.andcliplib.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mivitra.android.andcliplib.data.HistoryItem;

final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final HistoryListFragment fragment;
    HistoryItemLongClickListener(final HistoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
        // 複数選択中でなければ処理を実行
        if (this.fragment.actionMode == null) {
            // Position 0 is the top row: onChoiceSelected empties the clipboard when it is
            // deleted, and an edited top row is copied instead of saved.
            final boolean isFirst = position == 0;
            final HistoryItem data = (HistoryItem) this.fragment.historyList.getItemAtPosition(position);
            final CharSequence[] labels = this.fragment.getSelectedLabels("key_func_history");
            final Bundle params = new Bundle();
            params.putSerializable("data", data);
            params.putBoolean("isfirst", isFirst);
            new SingleChoiceDialogBuilder(this.fragment, 1)
                    .setParams(params)
                    .setItems(labels)
                    .build().show(this.fragment.getFragmentManager(), "long_press");
        }
        // Returns true even in multi-choice mode, so the long press counts as handled.
        return true;
    }
}
