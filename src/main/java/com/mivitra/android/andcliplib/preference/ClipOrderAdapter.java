/*
 * Shows a list of Toggleable items as rows with a checkbox, a title and move up and move down
 * buttons, so the user can enable and reorder them. The adapter and its base class share the one
 * list passed in: MoveUpListener and MoveDownListener swap entries in items and call
 * notifyDataSetChanged, ItemCheckListener writes each checkbox change into its item, and getItems
 * hands the edited list back.
 */
package com.mivitra.android.andcliplib.preference;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.data.Toggleable;

import java.util.List;

final class ClipOrderAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    /**
     * The same list handed to ArrayAdapter, which keeps it as its backing store, so swaps made
     * here by the row listeners show up through getItem once notifyDataSetChanged runs.
     */
    List items;
    private int layoutResource;

    public ClipOrderAdapter(Context context, int layout, List list)
    {
        super(context, layout, -1, list);
        layoutResource = layout;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
    }

    public final List getItems()
    {
        return items;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        ClipViewHolder clipviewholder;
        // A new row looks up its four widgets once and keeps them in the view's tag; a recycled
        // row reuses that holder, including the black text color set here.
        if(view == null)
        {
            view = inflater.inflate(layoutResource, null);
            clipviewholder = new ClipViewHolder((byte)0);
            clipviewholder.checkBox = (CheckBox)view.findViewById(IdRes.enabledCheck);
            clipviewholder.textView = (TextView)view.findViewById(IdRes.titleText);
            clipviewholder.textView.setTextColor(Color.BLACK);
            clipviewholder.upButton = (ImageButton)view.findViewById(IdRes.moveUpButton);
            clipviewholder.downButton = (ImageButton)view.findViewById(IdRes.moveDownButton);
            view.setTag(clipviewholder);
        } else
        {
            clipviewholder = (ClipViewHolder)view.getTag();
        }
        Toggleable toggleable = (Toggleable)getItem(position);
        if(toggleable != null)
        {
            // The listener is replaced before setChecked, so a recycled checkbox reports the
            // change to this row's item rather than to the item it showed before.
            clipviewholder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, toggleable));
            clipviewholder.checkBox.setChecked(toggleable.isChecked());
            clipviewholder.textView.setText(toggleable.getTitle());
            // Each listener captures this row's position at bind time; every swap triggers a
            // rebind, which hands out fresh positions.
            clipviewholder.upButton.setOnClickListener(new MoveUpListener(this, position));
            clipviewholder.downButton.setOnClickListener(new MoveDownListener(this, position));
        }
        return view;
    }
}
