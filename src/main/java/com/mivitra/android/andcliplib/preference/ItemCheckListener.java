/*
 * Copies a row checkbox's checked state into the Toggleable it was bound to, whether the change
 * came from a tap or from setChecked during binding.
 */
package com.mivitra.android.andcliplib.preference;

import android.widget.CompoundButton;

import com.mivitra.android.andcliplib.data.Toggleable;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final ClipOrderAdapter adapter;
    private final Toggleable item;

    ItemCheckListener(ClipOrderAdapter clipOrderAdapter, Toggleable toggleable)
    {
        adapter = clipOrderAdapter;
        item = toggleable;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        item.setChecked(isChecked);
    }
}
