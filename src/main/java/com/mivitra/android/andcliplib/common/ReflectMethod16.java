/*
 * Holds the level 16 calls: build() on a Builder, and a priority written straight into the
 * Notification's public field.
 */
package com.mivitra.android.andcliplib.common;

import android.app.Notification;

public class ReflectMethod16 {
	public static Notification buildNotification(Notification.Builder builder) {
		return builder.build();
	}

	public static void setPriority(final Notification notification, final int priority) {
		notification.priority = priority;
	}
}
