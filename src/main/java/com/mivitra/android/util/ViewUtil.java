/*
 * Walks a view tree depth first and detaches backgrounds, image drawables and click listeners from
 * each view, so that the tree holds no references to them after a screen is torn down.
 */
package com.mivitra.android.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Helpers for views.
 */
public final class ViewUtil {

	private ViewUtil() {
	}

	/**
	 * Drops the drawables and listeners of the view and of all its children, so a destroyed
	 * screen holds nothing. Bitmaps are not recycled: resource bitmaps are shared.
	 */
	public static void recycle(View view) {
		if (view == null) {
			return;
		}
		final Drawable background = view.getBackground();
		if (background != null) {
			// The drawable's callback is cleared before the drawable is removed, so the drawable
			// no longer points back to this view.
			background.setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView) {
			final ImageView image = (ImageView) view;
			final Drawable drawable = image.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
				image.setImageDrawable(null);
			}
		}
		// AdapterView refuses setOnClickListener.
		if (view.isClickable() && !(view instanceof AdapterView)) {
			view.setOnClickListener(null);
		}
		if (view.isLongClickable()) {
			view.setOnLongClickListener(null);
		}
		// Each child is handled by the same method, so nested groups are cleared at every depth; a
		// null child returns at the top check.
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycle(group.getChildAt(i));
			}
		}
	}
}
