/*
 * Holds the checkbox, icon, title, value and date views of one registration row, stored as the
 * view's tag.
 */
package com.mivitra.android.andcliplib.regist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class RegistrationViewHolder
{
    CheckBox checkBox;
    ImageView icon;
    TextView dateView;
    TextView titleView;
    TextView valueView;

    private RegistrationViewHolder()
    {
    }

    RegistrationViewHolder(byte byte0)
    {
        this();
    }
}
