/*
 * Holds one row's layout and text views so ContactsDataAdapter can reuse them without looking them
 * up again.
 */
package com.mivitra.android.andcliplib.contacts;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class ContactViewHolder {
    RelativeLayout rowLayout;
    TextView nameView;
    TextView detailView;
}
