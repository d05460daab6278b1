/*
 * Bound service that keeps SearchBindServiceCallback clients registered through SearchBinder. On
 * start commands it relays a key to them through CallbackBroadcaster: the replace action passes
 * the replace_key extra, the copy-close action passes an empty string, and the stop action ends
 * the service. The callback list is killed in onDestroy.
 */
package com.mivitra.android.andclip.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;

/**
 * バインディングサービス<br>
 */
public class SearchBindService extends Service {

	// 登録されたコールバックのリスト
	final RemoteCallbackList callbacks;

	// コールバック登録用のバインダー
	private SearchBindServiceStub binder;

	/**
	 * デフォルト<br>
	 * コールバックのリストとバインダーを確保
	 */
	public SearchBindService() {
		super();
		callbacks = new RemoteCallbackList();
		binder = new SearchBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only the ISearchBindService action binds; other intents get null.
		if (ISearchBindService.class.getName().equals(intent.getAction())) {
			return binder;
		} else {
			return null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 登録済みのコールバックを解放する
		callbacks.kill();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			// replaceアクションで呼ばれた場合
			if ("SearchBind Replace Text".equals(intent.getAction())) {
				// 置換キーの受け取り
				String replaceKey = intent
						.getStringExtra("replace_key");
				// 更新をクライアントへ実行する
				CallbackBroadcaster task = new CallbackBroadcaster(this, replaceKey);
				// The broadcaster runs on the calling thread, and a missing replace_key extra is
				// passed as null.
				task.run();
			} else if ("SearchBind Copy Close".equals(intent.getAction())) {
				// 更新をクライアントへ実行する(空文字)
				CallbackBroadcaster task = new CallbackBroadcaster(this, "");
				// An empty string is sent for copy-close.
				task.run();
			} else if ("SearchBind Stop Service"
					.equals(intent.getAction())) {
				// サービスを停止
				stopSelf();
			}
		}
		// After a sticky restart the intent is null, so nothing is broadcast.
		return START_STICKY;
	}
}
