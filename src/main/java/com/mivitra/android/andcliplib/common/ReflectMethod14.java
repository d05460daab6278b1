/*
 * Forwards to Window.setUiOptions, which ReflectMethod calls from level 14 on.
 */
package com.mivitra.android.andcliplib.common;

import android.view.Window;

public class ReflectMethod14 {
	public static void setUiOptions(Window window, int uiOptions) {
		window.setUiOptions(uiOptions);
	}
}
