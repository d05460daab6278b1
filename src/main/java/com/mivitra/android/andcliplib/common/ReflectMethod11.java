/*
 * Builds a Notification through the older getNotification call of Notification.Builder.
 */
package com.mivitra.android.andcliplib.common;

import android.app.Notification;

public class ReflectMethod11 {
	public static Notification buildNotification(Notification.Builder builder) {
		return builder.getNotification();
	}
}
