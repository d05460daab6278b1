/*
 * Runs as a foreground service that watches the primary clipboard and the battery. A clip change
 * reaches checkClipboard through the clipboard listener, a start command or ClipChangeReceiver.
 * New non-empty text is saved to history, pushed to bound clients through ClipBroadcastTask, shown
 * as a toast and placed in an ongoing notification. The key_on_notification preference picks the
 * notification mode: "2" shows none, "1" shows an invisible icon at minimum priority, and any
 * other value shows a normal icon animated by NotificationTask. ClipTextStore carries the last and
 * hidden-copied texts between these paths, and all handlers rely on the fields that onCreate
 * creates.
 */
package com.mivitra.android.andclip.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ClipboardManager.OnPrimaryClipChangedListener;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mivitra.android.andclip.Main;
import com.mivitra.android.andclip.MainActivity;
import com.mivitra.android.andclip.R;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ReflectMethod;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.history.HistoryStore;
import com.mivitra.android.reflect.ReflectParam;
import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.BatteryInfo;
import com.mivitra.android.util.ToastHelper;

import java.util.Calendar;

/**
 * クリップボードおよび端末状態変更監視サービス
 * 
 */
public class ClipWatchService extends Service
		implements OnPrimaryClipChangedListener {

	// 端末状態を取得するBroadcastReceiver
	private ClipChangeReceiver clipReceiver;

	// 前回取得した端末状態
	BatteryInfo batteryInfo;

	// クリップボードおよび表示されたテキスト
	ClipTextStore clipStore;

	// 設定値
	AppPreferences preferences;

	// 時刻計算用のカレンダー
	private Calendar calendar = Calendar.getInstance();

	// 登録されたコールバックのリスト
	final RemoteCallbackList callbacks;

	// クリップボード更新をブロードキャストする
	Runnable broadcastTask;

	// コールバック登録用のバインダー
	private ClipWatchStub binder;

	/**
	 * デフォルトコンストラクタ
	 */
	public ClipWatchService() {
		super();
		// Shared with ClipWatchBinder for registration and with ClipBroadcastTask for delivery; it
		// is killed in onDestroy.
		callbacks = new RemoteCallbackList();
		binder = new ClipWatchBinder(this);
		broadcastTask = new ClipBroadcastTask(this);
		preferences = AppPreferences.getInstance();
	}

	/**
	 * リモートビューを組み立てて返す<br>
	 * 
	 * @param msg
	 *          表示テキスト
	 * @param batteryInfo
	 *          端末情報
	 * @return リモートビュー
	 */
	final RemoteViews buildBatteryViews(String msg, BatteryInfo batteryInfo) {
		// リモートビューの作成
		RemoteViews views = new RemoteViews(this.getPackageName(),
				R.layout.battery_notify);
		views.setTextViewText(R.id.text, msg);
		views.setTextViewText(R.id.txtLevel,
				String.format("%3d %%", batteryInfo.getLevel()));
		views.setTextViewText(R.id.txtVolt,
				String.format("%4d mV", batteryInfo.getVoltage()));
		// With key_battery_fahrenheit on, getFahrenheit is shown with an F; otherwise
		// getTemperature is shown with a C, e.g. "31.5 C".
		if (!preferences.getBoolean("key_battery_fahrenheit", false)) {
			views.setTextViewText(R.id.txtTemp,
					String.format("%2.1f C", batteryInfo.getTemperature()));
		} else {
			views.setTextViewText(R.id.txtTemp,
					String.format("%2.1f F", batteryInfo.getFahrenheit()));
		}
		// The shared calendar is reset to the current time before the hour and minute are read,
		// e.g. 9:05 is shown as "09:05".
		calendar.setTimeInMillis(System.currentTimeMillis());
		views.setTextViewText(R.id.time,
				String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE)));
		// 返す
		return views;
	}

	/**
	 * クリップボード更新監視イベントで実行して更新をチェックする<br>
	 * 新しく更新されている場合は現在値として保存し、更新結果を通知する
	 */
	final void checkClipboard() {
		ClipboardManager clipManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		CharSequence chars = "";
		// Only the first item is read. A clip without text falls back to its URI string, and a
		// missing clip counts as "".
		if (clipManager.hasPrimaryClip()) {
			ClipData clip = clipManager.getPrimaryClip();
			if (clip != null) {
				ClipData.Item item = clip.getItemAt(0);
				chars = item.getText();
				if (chars == null && item.getUri() != null) {
					chars = item.getUri().toString();
				}
			}
		}
		String currentValue = chars == null ? "" : chars.toString();
		// Nothing happens when the text equals lastText; this is how hidden copies and repeated
		// events are suppressed.
		if (!clipStore.getLastText().equals(currentValue)) {
			// The text now differs from any hidden-copied text, so a pending auto-clear alarm is
			// cancelled.
			cancelClearAlarm();
			// クリップボード更新情報の保存(文字列があれば)
			if (currentValue.length() > 0) {
				Context context = this.getApplicationContext();
				HistoryStore store = new HistoryStore(context);
				// If the save fails, the method returns before lastText is updated, so the next
				// check retries the same text and no notice is shown.
				if (!store.saveValue(currentValue)) {
					Log.e("aNdClipLib",
							"ClipWatchService#checkClipboard() setNewClipboard error");
					return;
				}
				// Clients are notified synchronously, and only after the history save succeeds.
				broadcastTask.run();
			}
			// An emptied clipboard still refreshes the notification but skips history and clients.
			showClipNotice(currentValue, batteryInfo, true, Main.sFirstRun);
			clipStore.setLastText(currentValue);
			// shownText is reset so that getPendingText returns this new text.
			clipStore.setShownText("");
		}
	}

	/**
	 * 端末状態の常駐通知を更新する<br>
	 * 
	 * @param service
	 *          クリップボード監視・端末状態監視サービス
	 * @param msg
	 *          通知の本文として表示するテキスト
	 * @param batteryInfo
	 *          端末情報
	 */
	static void showBatteryNotification(ClipWatchService service, String msg,
			BatteryInfo batteryInfo) {
		// Builds the battery notification directly, without a Builder, for battery broadcasts. The
		// message falls back to the default status text when it is blank or when
		// key_display_last_text is off.
		Notification n = new Notification();
		n.when = System.currentTimeMillis();
		n.icon = R.drawable.battery_anim;
		n.iconLevel = batteryInfo.getLevel();
		n.flags = Notification.FLAG_ONGOING_EVENT;
		n.tickerText = null;
		Intent intent = new Intent(service.getApplicationContext(),
				MainActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		n.contentIntent = PendingIntent.getActivity(
				service.getApplicationContext(), 0, intent, 0);
		if (AppUtils.isBlank(msg)) {
			msg = service.getString(R.string.msg_on_statusbar);
		} else if (!AppPreferences.getInstance().getBoolean(
				"key_display_last_text", true)) {
			msg = service.getString(R.string.msg_on_statusbar);
		}
		n.contentView = service.buildBatteryViews(msg, batteryInfo);
		// Mode "1" keeps the notification but uses the none drawable and minimum priority. Mode
		// "2" never reaches here, because the receiver checks for it first.
		if ("1".equals(AppPreferences.getInstance().getString(
				"key_on_notification", "0"))) {
			// 透明アイコンにする
			n.when = System.currentTimeMillis();
			n.icon = R.drawable.none;
			// プライオリティを最低にする
			ReflectMethod.setNotificationPriority(n, Notification.PRIORITY_MIN);
		} else {
			// ON表示ならプライオリティをデフォルトにする
			ReflectMethod.setNotificationPriority(n, Notification.PRIORITY_DEFAULT);
		}
		// Every path posts under id 1, so this replaces whatever notification the service showed
		// before.
		service.startForeground(1, n);
	}

	/**
	 * テキストをクリップボードにコピーする<br>
	 * 
	 * @param text
	 *          コピーするテキスト
	 */
	final void copyToClipboard(String text) {
		// クリップボードの現在値を保存して前回値としてセットし、非表示値としてセット
		clipStore.setLastText(text);
		// Both texts are stored before setPrimaryClip. The listener's check therefore sees no
		// change and saves no history, and getPendingText hides the text from the notification.
		clipStore.setShownText(text);
		// クリップボードにセット
		ClipboardManager clipManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("text_data", text);
		clipManager.setPrimaryClip(clip);
		// 通知の更新
		showClipNotice(text, batteryInfo, false, Main.sFirstRun);
		// クリップボード自動削除の設定
		if (preferences.getBoolean(
				"key_hidden_copy_clear", false)) {
			// With key_hidden_copy_clear on, a one-shot RTC alarm 60 seconds from now sends
			// "Clipboard Clear" back to this service. Setting it again with the matching
			// PendingIntent replaces the earlier alarm.
			Context context = this.getApplicationContext();
			AlarmManager alarm = (AlarmManager) context
					.getSystemService(ALARM_SERVICE);
			Intent intentService = new Intent(context,
					ClipWatchService.class);
			intentService.setAction("Clipboard Clear");
			PendingIntent pendingIntent = PendingIntent.getService(context,
					0, intentService, 0);
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND, 60);
			alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(),
					pendingIntent);
		}
	}
	
	/**
	 * ステータスバーへ通知する<br>
	 * 
	 * @param msg 通知の本文として表示するテキスト
	 * @param batteryInfo 端末情報
	 * @param showBattery 端末状態表示フラグ(trueで表示)
	 */
	private void showNotification(String msg, BatteryInfo batteryInfo,
		boolean showBattery) {
		// Posts the ongoing notification through startForeground, without the icon animation. It
		// is used on boot, on "Show Status Bar", and by showClipNotice in mode "1".
		PendingIntent contentIntent;
		Notification n;
		Intent intent = new Intent(this,
				MainActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
				intent, 0);
		if (AppUtils.isBlank(msg)) {
			msg = getString(R.string.msg_on_statusbar);
		} else if (!AppPreferences.getInstance().getBoolean(
				"key_display_last_text", true)) {
			msg = getString(R.string.msg_on_statusbar);
		}
		// APIバージョンによってインスタンスとメソッドを分岐する
		if (ReflectParam.getInstance().getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// APIバージョンが14以上のときはBuilderを使用する
			Notification.Builder builder = new Notification.Builder(
					this).setContentIntent(contentIntent)
					.setWhen(System.currentTimeMillis()).setTicker(null);
			// The battery layout is used only when showBattery and key_battery_indicator are both
			// true; otherwise the notification gets a plain title and text with the status icon.
			if (showBattery && AppPreferences.getInstance().getBoolean(
					"key_battery_indicator", true)) {
				builder.setContent(buildBatteryViews(msg, batteryInfo)).
						setSmallIcon(R.drawable.battery_anim);
			} else {
				builder.setSmallIcon(R.drawable.status)
						.setContentTitle(getString(R.string.app_name))
						.setContentText(msg);
			}
			n = ReflectMethod.buildNotification(builder);
		} else {
			n = new Notification();
			n.when = System.currentTimeMillis();
			n.icon = R.drawable.battery_anim;
			n.tickerText = null;
			if (showBattery && AppPreferences.getInstance().getBoolean(
					"key_battery_indicator", true)) {
				n.contentView = buildBatteryViews(msg, batteryInfo);
				n.contentIntent = contentIntent;
			} else {
				n.icon = R.drawable.status;
				n.setLatestEventInfo(getApplicationContext(),
						getString(R.string.app_name), msg, contentIntent);
			}
		}
		// The battery level is set as iconLevel on every branch, including the plain status icon.
		n.iconLevel = batteryInfo.getLevel();
		n.flags = Notification.FLAG_ONGOING_EVENT;
		// 通知の表示のON/OFF
		if ("1".equals(AppPreferences.getInstance().getString(
				"key_on_notification", "0"))) {
			// 透明アイコンにする
			n.when = System.currentTimeMillis();
			// Mode "1" overrides whichever icon was chosen above.
			n.icon = R.drawable.none;
			// プライオリティを最低にする
			ReflectMethod.setNotificationPriority(n, Notification.PRIORITY_MIN);
		} else {
			// ON表示ならプライオリティをデフォルトにする
			ReflectMethod.setNotificationPriority(n, Notification.PRIORITY_DEFAULT);
		}
		startForeground(1, n);
	}

	/**
	 * ステータスバーへ通知する<br>
	 * 
	 * @param msg
	 *          通知の本文として表示するテキスト
	 * @param batteryInfo
	 *          端末情報
	 * @param showText
	 *          テキスト表示フラグ(trueで表示)
	 * @param showBattery
	 *          端末状態表示フラグ
	 */
	private void showClipNotice(String msg, BatteryInfo batteryInfo,
			boolean showText, boolean showBattery) {

		// クリップボード内のテキストをトースト表示する(隠しコピーは表示しない)
		if (showText && AppPreferences.getInstance().getBoolean(
				"key_notify_toast", true)
				&& !AppUtils.isBlank(msg)) {
			// The toast needs showText, key_notify_toast and non-blank text. Hidden copies and
			// clears pass showText false, so they never show a toast.
			ToastHelper.show(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}
		// 「通知なし」の場合は後続処理を省略
		if ("2".equals(AppPreferences.getInstance().getString(
				"key_on_notification", "0"))) {
			// Mode "2" posts nothing. Mode "1" delegates to showNotification, passing null when
			// showText is false so that the default message appears.
			return;
		} else if ("1".equals(AppPreferences.getInstance().getString(
				"key_on_notification", "0"))) {
			if (showText) {
				showNotification(msg, batteryInfo, showBattery);
			} else {
				showNotification(null, batteryInfo, showBattery);
			}
			return;
		}
		// 通知マネージャの取得
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		PendingIntent pendingIntent = PendingIntent.getActivity(this
				.getApplicationContext(), 0, intent, 0);
		Notification notification;
		// 通知メッセージの選択
		String message = getString(R.string.msg_on_statusbar);
		// The message stays the default unless the text is shown, is not blank and
		// key_display_last_text is on.
		if (showText && !AppUtils.isBlank(msg)) {
			if (AppPreferences.getInstance().getBoolean(
					"key_display_last_text", true)) {
				message = msg;
			}
		}
		// APIバージョンによってインスタンスとメソッドを分岐する
		if (ReflectParam.getInstance().getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// APIバージョンが14以上のときはBuilderを使用する
			Notification.Builder builder = new Notification.Builder(this)
					.setContentIntent(pendingIntent)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.statusbar)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(message).setTicker(null);
			notification = ReflectMethod.buildNotification(builder);
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		} else {
			notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = R.drawable.statusbar;
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.tickerText = null;
			notification.setLatestEventInfo(this, getString(R.string.app_name),
					message, pendingIntent);
		}
		// Delay per animation frame: five frames at 150 ms take about 750 ms before the final
		// notification when showBattery is true, and about 1000 ms at 200 ms otherwise.
		int waitMillis = (showBattery) ? 150 : 200;
		// 通知スレッドのキック
		new NotificationTask(this, notification, notificationManager,
				waitMillis, showBattery, batteryInfo, message).run();
	}
	
	/**
	 * 自動クリップボード削除のアラームをキャンセルする
	 * 
	 */
	private void cancelClearAlarm() {
		Context context = this.getApplicationContext();
		AlarmManager alarm = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		Intent intentService
				= new Intent(context, ClipWatchService.class);
		// Action, component and request code 0 match copyToClipboard's intent, so the cancel finds
		// that alarm.
		intentService.setAction("Clipboard Clear");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intentService, 0);
		alarm.cancel(pendingIntent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Only the IClipWatchService action binds; any other action gets null.
		if (IClipWatchService.class.getName().equals(intent.getAction())) {
			return binder;
		} else {
			return null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// These are created before the listener and receiver are registered below, so their
		// callbacks always find them.
		clipStore = new ClipTextStore();
		batteryInfo = new BatteryInfo();
		// クリップボードの変更監視リスナーを登録
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.addPrimaryClipChangedListener(this);
		// 直近の値を履歴から取得して保持
		Context context = this.getApplicationContext();
		HistoryStore historyStore = new HistoryStore(context);
		HistoryItem item = historyStore.getLatest();
		if (item != null) {
			// lastText is seeded from the newest history item, so a first check that finds the
			// same text sees no change.
			clipStore.setLastText(item.getTitleText());
		}
		// レシーバの登録
		IntentFilter filter = new IntentFilter();
		// Battery updates, and so the battery log, depend on Main.sFirstRun at creation time.
		if (Main.sFirstRun) {
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		}
		filter.addAction("Reserve Execute");
		filter.addAction("Hidden Reserve Execute");
		clipReceiver = new ClipChangeReceiver(this);
		registerReceiver(clipReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown runs inside try, so a failure such as an unregistered receiver is only logged
		// and the remaining steps are skipped.
		try {
			// 変更監視リスナーを解除する
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.removePrimaryClipChangedListener(this);
			// レシーバの解除
			unregisterReceiver(clipReceiver);
			// 登録済みのコールバックを解放する
			callbacks.kill();
			// 参照を破棄する
			preferences = null;
			// Fields are nulled only after the listener and receiver have been removed.
			clipStore = null;
			batteryInfo = null;
			clipReceiver = null;
			calendar = null;
		} catch (Exception e) {
			Log.e("aNdClipLib", e.getMessage());
		}
	}

	@Override
	public void onPrimaryClipChanged() {
		// クリップボードのチェック
		checkClipboard();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each action is matched exactly. A null intent, as delivered on a sticky restart, and
		// unknown actions do nothing.
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			// リクエストが渡された場合
			if ("ClipWatch StartService".equals(intent
					.getAction())) {
				// クリップボードの監視処理をチェックする
				checkClipboard();
			} else if ("ClipWatch Stop Service".equals(intent
					.getAction())) {
				// ステータスバー上のアイコンを削除して停止
				stopForeground(true);
				// stopForeground(true) removes the ongoing notification before the service stops.
				stopSelf();
			} else if ("Hidden Copy".equals(intent.getAction())) {
				// 隠しコピー
				String value = intent.getStringExtra("HIDDEN_VALUE");
				// A missing HIDDEN_VALUE is stored as "" by ClipTextStore.
				copyToClipboard(value);
			} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
				// 端末が起動したらサービスを起動してクリップボードチェックを起動
				clipStore.setLastText("");
				// lastText was cleared first, so the following checkClipboard treats the current
				// clip as new and saves it. In mode "2" the service still goes foreground, with an
				// empty Notification.
				if (!"2".equals(preferences.getString(
					"key_on_notification", "0"))) {
					showNotification(clipStore.getPendingText(), batteryInfo, 
						Main.sFirstRun);
				} else {
					startForeground(1, new Notification());
				}
				checkClipboard();
			} else if ("Show Status Bar".equals(intent
					.getAction())) {
				// ステータスバーアイコンの表示開始
				stopForeground(true);
				showNotification(clipStore.getPendingText(), batteryInfo, 
					Main.sFirstRun);
			} else if ("Hide Status Bar".equals(intent
					.getAction())) {
				// ステータスバーアイコンの表示終了
				stopForeground(true);
			} else if ("Clipboard Clear".equals(intent
					.getAction())) {
				// クリップボードのクリア
				ClipboardManager clipManager
					= (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("text_data", "");
				clipManager.setPrimaryClip(clip);
				// Both stored texts are reset to "" before the listener's check runs, so the
				// emptied clip counts as no change. The notice is then refreshed with showText
				// false.
				clipStore.setLastText("");
				clipStore.setShownText("");
				cancelClearAlarm();
				showClipNotice("", batteryInfo, false, Main.sFirstRun);
				ToastHelper.showResource(getApplicationContext(),
						R.string.msg_clipboard_cleard, Toast.LENGTH_SHORT);
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
}
