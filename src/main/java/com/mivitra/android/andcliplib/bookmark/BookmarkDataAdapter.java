/*
 * Binds BookmarkItem entries to list rows that show a favicon, the URL and the page title. getView
 * reuses a per-row view holder and decodes a bookmark's favicon bytes once into a Bitmap. That
 * Bitmap is kept in the shared DrawableCache under the bookmark's URL and wrapped in a fresh
 * BitmapDrawable on each bind. Bookmarks without bytes all share one default icon.
 */
package com.mivitra.android.andcliplib.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.android.andcliplib.common.DrawableCache;
import com.mivitra.android.andcliplib.DrawableIds2;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.data.BookmarkItem;

import java.util.List;

/**
 * ブックマーク一覧用アダプター
 */
public class BookmarkDataAdapter extends ArrayAdapter<BookmarkItem> {
    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * Titles use this size and subtitles 5 less, so the default gives 20 and 15.
     */
    private float textSize = Float.parseFloat("20");
    private Drawable defaultIcon;

    public BookmarkDataAdapter(Context context, int textViewResourceId, List<BookmarkItem> items) {
        super(context, textViewResourceId, items);
        layoutResId = textViewResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One default drawable instance is shared by every row whose bookmark has no favicon data.
        defaultIcon = getContext().getResources().getDrawable(DrawableIds2.defaultBookmarkIcon);
        defaultIcon.setCallback(null);
    }

    /**
     * テキストサイズを設定します。
     */
    public final void setTextSize(float textSize) {
        // Sizes are set only when a row is inflated, so only rows created after this call pick up
        // the new value.
        this.textSize = textSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookmarkViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            viewHolder = new BookmarkViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(IdRes.bookmarkIcon);
            viewHolder.title = (TextView) convertView.findViewById(IdRes.title);
            viewHolder.subtitle = (TextView) convertView.findViewById(IdRes.subtitle);
            viewHolder.title.setTextSize(textSize);
            viewHolder.subtitle.setTextSize(textSize - 5);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BookmarkViewHolder) convertView.getTag();
        }

        BookmarkItem item = getItem(position);
        if (item != null) {
            Drawable icon;
            // Null data selects the default icon. Non-null bytes are decoded on the first bind,
            // and the URL-keyed cache skips the decode on later binds.
            if (item.getData() != null) {
                //ドロワブルのキャッシュ存在チェック
                Bitmap cache = DrawableCache.getBitmap(item.getUrl());
                if (cache == null) {
                    Bitmap favicon = BitmapFactory.decodeByteArray(item.getData(), 0,
                            item.getData().length);
                    DrawableCache.putBitmap(item.getUrl(), favicon);
                    cache = favicon;
                }
                // The cached Bitmap is shared, and each bind wraps it in its own BitmapDrawable.
                icon = new BitmapDrawable(getContext().getResources(), cache);
            } else {
                icon = this.defaultIcon;
            }
            icon.setCallback(null);
            viewHolder.icon.setImageDrawable(icon);
            // Cleared again after setImageDrawable installs the ImageView as callback, so the
            // shared default icon keeps no reference to the last row that showed it.
            icon.setCallback(null);

            // The title shows the URL and the subtitle the name, which BookmarkLoader fills with
            // the page title.
            viewHolder.title.setText(item.getUrl());
            viewHolder.subtitle.setText(item.getName());
        }

        return convertView;
    }
}
