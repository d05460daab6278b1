/*
 * Drawable identifiers: one fixed literal, one taken from R.drawable.
 */
package com.mivitra.android.andcliplib;

public final class DrawableIds {
    public static final int drawable = 2131230720;
    public static final int icon = R.drawable.icon;
}
