/*
 * Moves the item at its bound position one place down by swapping it with the next entry in the
 * adapter's list, then refreshes the list.
 */
package com.mivitra.android.andcliplib.preference;

import android.view.View;

import com.mivitra.android.andcliplib.data.Toggleable;

final class MoveDownListener implements View.OnClickListener
{
    final ClipOrderAdapter adapter;
    private final int position;

    MoveDownListener(ClipOrderAdapter clipOrderAdapter, int position)
    {
        adapter = clipOrderAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        // The last row has nothing below it; e.g. in [A, B, C] position 1 gives [A, C, B] and
        // position 2 does nothing.
        if(position == adapter.items.size() - 1)
            return;
        Toggleable toggleable = (Toggleable)adapter.items.get(position + 1);
        adapter.items.set(position + 1, (Toggleable)adapter.items.get(position));
        adapter.items.set(position, toggleable);
        adapter.notifyDataSetChanged();
    }
}
