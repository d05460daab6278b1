/*
 * Shows toasts from any thread by posting Toast creation to the main looper, with text given
 * directly or as a string resource.
 */
package com.mivitra.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: the toast is posted to the main looper.
 */
public final class ToastHelper {

	private ToastHelper() {
	}

	/**
	 * Shows the text; null shows "".
	 */
	public static void show(Context context, String text, final int duration) {
		// The posted runnable holds only the application context and never the context passed in.
		final Context appContext = context.getApplicationContext();
		final String message = text == null ? "" : text;
		// The toast always appears after this method returns, even when it is called on the main
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(appContext, message, duration).show();
			}
		});
	}

	/**
	 * Shows the string resource.
	 */
	public static void showResource(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}
}
