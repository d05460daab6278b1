/*
 * Resolves image names in the about page HTML by looking each name up as a drawable resource in
 * the app's package.
 */
package com.mivitra.android.andcliplib.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

final class DrawableImageGetter implements Html.ImageGetter {

    private final Context context;

    final PrefAbout about;

    DrawableImageGetter(PrefAbout about, Context context) {
        this.about = about;
        this.context = context;
    }

    @Override
    public final Drawable getDrawable(String name) {
        int resId = about.getResources().getIdentifier(name, "drawable", context.getPackageName());
        Drawable drawable = about.getResources().getDrawable(resId);
        // The bounds are set to the drawable's intrinsic size. Without them the drawable keeps an
        // empty rectangle and takes up no space in the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
