package com.mivitra.android.andcliplib.search;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	int type;
	TextView title;
	TextView subtitle;
}
