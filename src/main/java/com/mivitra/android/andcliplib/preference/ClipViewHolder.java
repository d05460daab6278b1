/*
 * Holds the checkbox, title and two move buttons of one row, stored as the view's tag to avoid
 * repeated lookups.
 */
package com.mivitra.android.andcliplib.preference;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

final class ClipViewHolder
{
    CheckBox checkBox;
    ImageButton downButton;
    TextView textView;
    ImageButton upButton;

    private ClipViewHolder()
    {
    }

    ClipViewHolder(byte byte0)
    {
        this();
    }
}
