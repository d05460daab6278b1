/*
 * Routes calls that exist only on newer Android releases through version checks. Each such call
 * sits in a version-named class that is reached only after its check passes. Window options and
 * typefaces test Build.VERSION.SDK_INT, while notification building and priority test the level
 * that ReflectParam reports.
 */
package com.mivitra.android.andcliplib.common;

import android.app.Notification;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Window;

import com.mivitra.android.reflect.ReflectParam;

import java.io.File;

public class ReflectMethod {

	/**
	 * setUiOptionsメソッドを実行します。
	 * 
	 * @param window setterを実行するWindowインスタンス
	 * @param flags 設定するflag
	 */
	public static void setWindowUiOptions(Window window, int flags) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			//setUiOptions
			ReflectMethod14.setUiOptions(window, flags);
		}
	}

	/**
	 * Notificationを作成します。<br />
	 * sdkIntが16以上の場合はbuildメソッドを、11以上の場合はgetNotificationメソッドを使用し、それ以外はnullを返します。
	 * 
	 * @param builder Notification.Builderインスタンス
	 */
	public static Notification buildNotification(Notification.Builder builder) {
		Notification notification = null;

		// Level 16 and up use build() and levels 11 to 15 use getNotification(); below 11 the
		// method returns null, so callers must handle null.
		if (ReflectParam.getInstance().getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = ReflectMethod16.buildNotification(builder);
		} else if (ReflectParam.getInstance().getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
			notification = ReflectMethod11.buildNotification(builder);
		}

		return notification;
	}

	/**
	 * Typefaceを作成します。
	 */
	public static Typeface loadTypeface(File dir) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT ? ReflectMethod04.createTypeface(dir) : null;
	}

	/**
	 * 通知の優先度を設定します。
	 */
	public static void setNotificationPriority(Notification notification, int priority) {
		// Below level 16 the priority is left unset, with no error.
		if (ReflectParam.getInstance().getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN) {
			ReflectMethod16.setPriority(notification, priority);
		}
	}
}
