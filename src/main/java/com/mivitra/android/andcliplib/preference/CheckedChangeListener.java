/*
 * Copies each checkbox toggle into its SelectableItem, so the item list holds the current choices
 * rather than the views.
 */
package com.mivitra.android.andcliplib.preference;

import android.widget.CompoundButton;

import com.mivitra.android.andcliplib.data.SelectableItem;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final SelectableItem item;

    final CheckBoxAdapter adapter;

    CheckedChangeListener(CheckBoxAdapter adapter, SelectableItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Changes the shared item in place; nothing is stored until the list is passed to
        // saveItems.
        item.setChecked(isChecked);
    }
}
