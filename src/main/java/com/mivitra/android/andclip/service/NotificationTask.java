/*
 * Launcher used by showClipNotice. It holds the notification, manager, delay, battery data and
 * message, and run() starts a new thread running NotificationRefreshTask rather than doing the
 * work on the caller's thread. The refresh task reaches the service through this object's service
 * field for buildBatteryViews and startForeground.
 */
package com.mivitra.android.andclip.service;

import android.app.Notification;
import android.app.NotificationManager;

import com.mivitra.android.util.BatteryInfo;

/**
 * 通知バーの表示とバッテリーアイコンの動作を制御するタスク
 * 
 */
final class NotificationTask implements Runnable {
	// クリップボード監視・端末状態監視サービス
	final ClipWatchService service;

	private final Notification notification;
	private final NotificationManager notificationManager;
	private final int waitMillis;
	private final boolean showBattery;
	private final BatteryInfo batteryInfo;
	private final String message;

	/**
	 * デフォルトコンストラクタ<br>
	 * 
	 * @param service
	 *          クリップボード監視・端末状態監視サービス
	 * @param notification
	 *          通知のインスタンス
	 * @param notificationManager
	 *          通知マネージャ
	 * @param waitMillis
	 *          ステータスバーアイコンアニメーション実行のための待機（ミリ秒）
	 * @param showBattery
	 *          端末状態表示フラグ
	 * @param batteryInfo
	 *          端末情報
	 * @param message
	 *          通知の本文
	 */
	NotificationTask(ClipWatchService service, Notification notification,
			NotificationManager notificationManager, int waitMillis,
			boolean showBattery, BatteryInfo batteryInfo, String message) {
		super();
		this.service = service;
		this.notification = notification;
		this.notificationManager = notificationManager;
		this.waitMillis = waitMillis;
		this.showBattery = showBattery;
		this.batteryInfo = batteryInfo;
		this.message = message;
	}

	/**
	 * run returns at once. Each call starts a separate thread, and the caller does not wait for it
	 * to finish.
	 */
	@Override
	public final void run() {
		// 通知処理を別スレッドで起動
		new Thread(new NotificationRefreshTask(this, notification,
				notificationManager, waitMillis, showBattery, batteryInfo, message)).start();
	}
}
