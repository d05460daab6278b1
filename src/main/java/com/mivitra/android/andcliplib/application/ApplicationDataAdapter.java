/*
 * Binds AppInfoItem entries to list rows that show an icon, the app's label and its package name.
 * getView builds a view holder once per inflated row and reuses it when the row is recycled. Icons
 * come from the shared DrawableCache, keyed by package name, and are loaded from the
 * PackageManager and stored only on a miss. A missing label is loaded and written back onto the
 * item.
 */
package com.mivitra.android.andcliplib.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.android.andcliplib.common.DrawableCache;
import com.mivitra.android.andcliplib.data.AppInfoItem;
import com.mivitra.android.andcliplib.IdRes;

import java.util.List;

/**
 * アプリケーション一覧用アダプター
 */
public class ApplicationDataAdapter extends ArrayAdapter<AppInfoItem> {
    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * With the default of 20, titles get 20 and subtitles 15, because getView subtracts 5.
     */
    private float textSize = Float.parseFloat("20");
    private PackageManager packageManager;

    public ApplicationDataAdapter(Context context, int textViewResourceId, List<AppInfoItem> items) {
        super(context, textViewResourceId, items);
        layoutResId = textViewResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageManager = context.getPackageManager();
    }

    /**
     * テキストサイズを設定します。
     */
    public final void setTextSize(float textSize) {
        // getView applies text sizes only when it inflates a row, so a new value reaches rows
        // created after this call, not rows already recycled.
        this.textSize = textSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApplicationViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            viewHolder = new ApplicationViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(IdRes.applicationIcon);
            viewHolder.title = (TextView) convertView.findViewById(IdRes.title);
            viewHolder.subtitle = (TextView) convertView.findViewById(IdRes.subtitle);
            viewHolder.title.setTextSize(textSize);
            viewHolder.subtitle.setTextSize(textSize - 5);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ApplicationViewHolder) convertView.getTag();
        }

        AppInfoItem item = getItem(position);
        // A null item leaves a recycled row showing whatever it was last bound to.
        if (item != null) {
            Drawable icon = DrawableCache.getDrawable(item.getSummary());
            if (icon == null) {
                icon = item.getActivityInfo().loadIcon(packageManager);
                icon.setCallback(null);
                DrawableCache.putDrawable(item.getSummary(), icon);
            }
            viewHolder.icon.setImageDrawable(icon);
            // setImageDrawable installs the ImageView as the drawable's callback, and clearing it
            // here keeps the cached drawable from pointing back at this row.
            icon.setCallback(null);

            if (item.getName() == null) {
                // Writing the label back onto the item means loadLabel runs once per item, not on
                // every bind.
                item.setName(item.getActivityInfo().loadLabel(packageManager).toString());
            }
            viewHolder.title.setText(item.getName());
            viewHolder.subtitle.setText(item.getSummary());
        }

        return convertView;
    }
}
