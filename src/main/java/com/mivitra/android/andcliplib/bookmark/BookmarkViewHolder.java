/*
 * Keeps the icon and the two text views of one bookmark row for reuse by getView.
 */
package com.mivitra.android.andcliplib.bookmark;

import android.widget.ImageView;
import android.widget.TextView;

final class BookmarkViewHolder {
    ImageView icon;
    TextView title;
    TextView subtitle;
}
