/*
 * Handles three broadcasts for the clip watch service. Battery changes refresh the battery
 * notification and can append a line to a log file. The two reserve actions put a text extra on
 * the clipboard, either through the normal change path or as a hidden copy. It reads the service's
 * package-visible fields directly, so it relies on the clipStore, batteryInfo and preferences that
 * the service sets up in onCreate.
 */
package com.mivitra.android.andclip.service;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.BatteryInfo;
import com.mivitra.android.util.FileLogger;

/**
 * 端末状態を取得するBroadcastReceiver
 * 
 */
final class ClipChangeReceiver extends BroadcastReceiver {

	// クリップボード監視サービス
	final ClipWatchService service;

	/**
	 * デフォルトコンストラクタ
	 * 
	 * @param service
	 *          クリップボード監視サービス
	 */
	ClipChangeReceiver(ClipWatchService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Battery broadcasts only arrive if onCreate added this action to the filter, which it
		// does only when Main.sFirstRun is true.
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			try {
				// Any exception in this block is dropped, including one from logging. The
				// notification uses getPendingText, so a hidden-copied text is not shown in it.
				service.batteryInfo.update(intent);
				// 「通知なし」でなければ更新する
				if (!"2".equals(service.preferences.getString(
						"key_on_notification", "0"))) {
					// 電池状態の表示のON/OFF
					if (service.preferences.
							getBoolean("key_battery_indicator", true)) {
						// バッテリ状態の通知を更新する
						ClipWatchService.showBatteryNotification(service,
								service.clipStore.getPendingText(), service.batteryInfo);
					}
				}
				// 電池状態のログのON/OFF
				if (service.preferences.getBoolean(
						"key_battery_log", false)) {
					BatteryInfo info = service.batteryInfo;
					FileLogger logger = new FileLogger("aNdClip", "battery.log");
					// For example, level 85, 4012 mV and 31.5 degrees give "Battery Level:  85%,
					// Voltage: 4012mV, Temperature: 31.5C".
					logger.log(String.format(
							"Battery Level: %3d%%, Voltage: %4dmV, Temperature: %2.1fC",
							info.getLevel(), info.getVoltage(), info.getTemperature()));
				}
			} catch (Exception e) {
				// 処理なし
			}
		} else if ("Reserve Execute".equals(intent.getAction())) {
			// 予約テキストをクリップボードに設定する
			String reserveText = intent.getStringExtra("RESERVE_TEXT");
			// Blank or missing extras are ignored. Otherwise the clip is set and checkClipboard is
			// called directly, which saves history, notifies clients and shows the notice.
			if (!AppUtils.isBlank(reserveText)) {
				// クリップボードに設定
				ClipboardManager clipManager = 
					(ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("text_data", reserveText);
				clipManager.setPrimaryClip(clip);
				// クリップボードのチェック処理を呼び出し＞履歴の保存＞通知画面の更新
				service.checkClipboard();
			}
		} else if ("Hidden Reserve Execute".equals(intent.getAction())) {
			// 予約テキストを隠しコピーする
			String reserveText = intent.getStringExtra("RESERVE_TEXT");
			if (!AppUtils.isBlank(reserveText)) {
				// The hidden copy stores the text as already known before setting the clip, so the
				// later change check finds no difference and no history entry is saved.
				service.copyToClipboard(reserveText);
			}
		}
	}
}
