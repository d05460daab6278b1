/*
 * Runs on its own thread, started by NotificationTask. It steps the notification's iconLevel from
 * 1 to 5, reposting it after each pause. It then turns the same Notification into the final
 * ongoing one and hands it to startForeground. Because it mutates the Notification it was given,
 * that object should not be posted elsewhere while this thread runs.
 */
package com.mivitra.android.andclip.service;

import android.app.Notification;
import android.app.NotificationManager;

import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andclip.R;
import com.mivitra.android.util.BatteryInfo;

/**
 * 通知アイコンのアニメーション後に常駐通知へ切り替えるタスク
 * 
 */
final class NotificationRefreshTask implements Runnable {

	final NotificationTask notifier;
	private final Notification notification;
	private final NotificationManager notificationManager;
	private final int waitMillis;
	private final boolean showBattery;
	private final BatteryInfo batteryInfo;
	private final String message;

	/**
	 * 通知バーの表示とバッテリーアイコンの動作を制御するタスクからキックされる<br>
	 * デフォルトコンストラクタ<br>
	 * 
	 * @param notifier    通知処理を表示する通知バーのコントローラ
	 * @param notification      通知のインスタンス
	 * @param notificationManager 通知マネージャ
	 * @param waitMillis          ステータスバーアイコンアニメーション実行のための待機（ミリ秒）
	 * @param showBattery         端末状態表示フラグ
	 * @param batteryInfo         端末情報
	 * @param message             通知の本文
	 */
	NotificationRefreshTask(NotificationTask notifier,
		Notification notification, NotificationManager notificationManager,
		int waitMillis, boolean showBattery, BatteryInfo batteryInfo,
		String message) {
		super();
		this.notifier = notifier;
		this.notification = notification;
		this.notificationManager = notificationManager;
		this.waitMillis = waitMillis;
		this.showBattery = showBattery;
		this.batteryInfo = batteryInfo;
		this.message = message;
	}

	@Override
	public final void run() {
		int iconLevel = 0;
		try {
			// アニメーション用アイコンを表示するため、一定時間の毎に回す
			while (iconLevel < 5) {
				// Levels 1 to 5 are posted under id 1; with 150 ms waits the loop ends after about
				// 750 ms.
				notification.iconLevel = iconLevel + 1;
				// 通知を更新する
				notificationManager.notify(1, notification);
				// sleep blocks only this worker thread. An interruption lands in the catch, and
				// the final notification is then skipped.
				Thread.sleep(waitMillis);
				iconLevel++;
			}
			// 常駐通知用の通知インスタンスに変換する
			// ・リモートビューでインジケータを表示
			if (showBattery && AppPreferences.getInstance().getBoolean(
					"key_battery_indicator", true)) {
				// With the battery layout on, the icon switches to battery_anim at the real
				// battery level, and the content is rebuilt through the service's
				// buildBatteryViews.
				notification.icon = R.drawable.battery_anim;
				notification.iconLevel = batteryInfo.getLevel();
				notification.contentView = notifier.service.buildBatteryViews(message,
						batteryInfo);
			} else {
				// Otherwise the icon chosen by showClipNotice stays, at level 0.
				notification.iconLevel = 0;
			}
			// Called from this worker thread with id 1, this replaces the animated notification.
			// Any failure above is dropped and leaves the last animation frame showing.
			notifier.service.startForeground(1, notification);
		} catch (Exception e) {
			// 処理なし
		}
	}
}
