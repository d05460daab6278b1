/*
 * Moves the item at its bound position one place up by swapping it with the previous entry in the
 * adapter's list, then refreshes the list.
 */
package com.mivitra.android.andcliplib.preference;

import android.view.View;

import com.mivitra.android.andcliplib.data.Toggleable;

final class MoveUpListener implements View.OnClickListener
{
    final ClipOrderAdapter adapter;
    private final int position;

    MoveUpListener(ClipOrderAdapter clipOrderAdapter, int position)
    {
        adapter = clipOrderAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        Toggleable toggleable;
        // The first row cannot move up; e.g. in [A, B, C] position 2 gives [A, C, B] and position
        // 0 is ignored.
        if(position == 0)
            return;
        else
        {
            toggleable = (Toggleable)adapter.items.get(position - 1);
            adapter.items.set(position - 1, (Toggleable)adapter.items.get(position));
        }
        adapter.items.set(position, toggleable);
        adapter.notifyDataSetChanged();
    }
}
