/*
 * Holds a row's checkbox and two text views, so recycled rows skip repeated findViewById lookups.
 */
package com.mivitra.android.andcliplib.preference;

import android.widget.CheckBox;
import android.widget.TextView;

final class ItemViewHolder {

    CheckBox checkBox;

    TextView nameView;

    TextView descriptionView;
}
