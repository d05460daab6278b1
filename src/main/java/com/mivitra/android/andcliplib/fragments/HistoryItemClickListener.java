/*
 * Handles a tap on a history row in two ways, depending on the fragment's shared actionMode field.
 * Outside multi-choice mode it shows the row's title text as a message. Inside it, it refreshes
 * the action mode subtitle with the number of checked rows.
 */
package com.mivitra.android.andcliplib.fragments;

import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;

import com.mivitra.android.andcliplib.MenuIds;
import com.mivitra.android.andcliplib.data.HistoryItem;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final HistoryListFragment fragment;
    HistoryItemClickListener(final HistoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        if (this.fragment.actionMode == null) {
            final HistoryItem data = (HistoryItem) this.fragment.historyList.getItemAtPosition(position);
            this.fragment.showMessage(data.getTitleText());
        } else {
            final ActionMode mode = this.fragment.actionMode;
            final int count = this.fragment.historyList.getCheckedItemCount();
            // With zero checked rows the subtitle is cleared rather than formatted with a count of
            // 0.
            if (count == 0) {
                mode.setSubtitle(null);
            } else {
                // getQuantityString picks the plural form for count, and String.format inserts the
                // number, e.g. 3 for three checked rows.
                mode.setSubtitle(String.format(this.fragment.getHostActivity().getResources().getQuantityString(MenuIds.menu, count), count));
            }
        }
    }
}
