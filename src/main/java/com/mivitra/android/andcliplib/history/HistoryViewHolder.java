/*
 * Caches one history row's checkbox and text views so a recycled row is rebound without new
 * lookups.
 */
package com.mivitra.android.andcliplib.history;

import android.widget.CheckBox;
import android.widget.TextView;

final class HistoryViewHolder
{
    CheckBox checkBox;
    TextView date;
    TextView text;

    private HistoryViewHolder()
    {
    }

    HistoryViewHolder(byte ignored)
    {
        this();
    }

}
