/*
 * Binds HistoryItem entries to list rows built from the given layout, showing each item's title,
 * its update date and a checkbox. Each row view keeps a HistoryViewHolder in its tag, so the
 * findViewById lookups run only once per inflated row and recycled rows reuse them. Text size and
 * checkbox visibility are adapter settings that getView applies to the rows.
 */
package com.mivitra.android.andcliplib.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.data.HistoryItem;

import java.util.List;

public class HistoryDataAdapter extends ArrayAdapter
{
    public HistoryDataAdapter(Context context, int layoutResource, List list)
    {
        super(context, layoutResource, list);
        this.layoutResource = layoutResource;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        // Rows start at text size 20 unless setTextSize is called before they are inflated.
        textSize = Float.parseFloat("20");
        // Checkboxes stay hidden until setVisibility is called.
        visibility = View.GONE;
    }

    /**
     * The size only affects rows inflated afterwards, because getView applies it when it creates a
     * row and not when it rebinds a recycled one.
     */
    public final void setTextSize(float size)
    {
        textSize = size;
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE; getView applies it to
     * a row's checkbox each time that row is bound.
     */
    public final void setVisibility(int visibility)
    {
        this.visibility = visibility;
    }

    public View getDropDownView(int i, View view, ViewGroup viewgroup)
    {
        return super.getDropDownView(i, view, viewgroup);
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        HistoryViewHolder holder;
        if(view == null)
        {
            view = inflater.inflate(layoutResource, null);
            holder = new HistoryViewHolder((byte)0);
            holder.checkBox = (CheckBox)view.findViewById(IdRes.historyCheckBox);
            holder.text = (TextView)view.findViewById(IdRes.historyValueText);
            holder.date = (TextView)view.findViewById(IdRes.historyDateText);
            holder.text.setTextSize(textSize);
            view.setTag(holder);
        } else
        {
            holder = (HistoryViewHolder)view.getTag();
        }
        HistoryItem item = (HistoryItem)getItem(i);
        if(item != null)
        {
            String text = item.getTitleText();
            // Titles are cut to 256 characters for display only; the item itself keeps the full
            // text.
            if(text.length() > 256)
                text = text.substring(0, 256);
            holder.text.setText(text);
            text = item.getUpdateDate();
            if(text == null || text.length() == 0)
                text = "--/--/-- --:--:--";
            holder.date.setText(text);
            holder.checkBox.setVisibility(visibility);
        }
        return view;
    }

    private LayoutInflater inflater;
    private int layoutResource;
    private float textSize;
    private int visibility;
}
