/*
 * Renders ContactItem rows for a list or spinner and marks some rows as disabled. Rows are
 * inflated once, and their child views are cached in a ContactViewHolder stored as the row's tag.
 * Recycled rows are then only refilled with data. Whether a row counts as enabled depends only on
 * its item's id. That same test chooses between the normal two-line look and a single line on the
 * theme's disabled colour.
 */
package com.mivitra.android.andcliplib.contacts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivitra.android.andcliplib.AttrIds;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.data.ContactItem;

import java.util.List;

public class ContactsDataAdapter extends ArrayAdapter {
    private int layoutResId;
    private LayoutInflater inflater;
    private float textSize;
    private int disabledColor;

    public ContactsDataAdapter(Context context, int layoutResource, List objects) {
        super(context, layoutResource, objects);
        layoutResId = layoutResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Default name size is 20. setTextSize replaces it, but only for rows inflated after the
        // call, because sizes are applied only when a row is created.
        textSize = Float.parseFloat("20");

        // Reads the theme's disabledBackground attribute. If the theme does not define it, the
        // colour falls back to the platform dark gray.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{AttrIds.disabledBackground});
        disabledColor = a.getColor(0, context.getResources().getColor(
            android.R.color.darker_gray));
        // A TypedArray must be recycled once its values are read.
        a.recycle();
    }

    public final void setTextSize(float size) {
        this.textSize = size;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        View row = convertView;
        // A null convertView means no row is available for reuse, so the row is inflated, its
        // views are looked up once, and the holder is attached as the tag. Otherwise the holder
        // comes back from the tag.
        if (row == null) {
            row = inflater.inflate(layoutResId, null);
            holder = new ContactViewHolder();
            holder.rowLayout = (RelativeLayout) row.findViewById(IdRes.rowLayout);
            holder.nameView = (TextView) row.findViewById(IdRes.nameText);
            holder.detailView = (TextView) row.findViewById(IdRes.detailText);
            holder.nameView.setTextSize(textSize);
            // The detail line is always 5 units smaller than the name. With the default of 20 that
            // gives 15.
            holder.detailView.setTextSize(textSize - 5);
            row.setTag(holder);
        } else {
            holder = (ContactViewHolder) row.getTag();
        }
        ContactItem dataObj = (ContactItem) getItem(position);
        // A null item leaves a recycled row showing whatever it displayed before.
        if (dataObj != null) {
            // Enabled rows show both lines on a transparent background. Disabled rows keep only
            // the name, hide the detail view and take the disabled colour.
            if (isEnabled(position)) {
                holder.nameView.setText(dataObj.getDisplayName());
                holder.detailView.setText(dataObj.getName());
                holder.detailView.setVisibility(View.VISIBLE);
                holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.nameView.setText(dataObj.getDisplayName());
                holder.detailView.setVisibility(View.GONE);
                holder.rowLayout.setBackgroundColor(disabledColor);
            }
        }
        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        ContactItem dataObj = (ContactItem) getItem(position);
        return (dataObj.getId() != -1);
    }
}
