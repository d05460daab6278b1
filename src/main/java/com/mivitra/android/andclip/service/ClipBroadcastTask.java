/*
 * Tells every client callback registered with the service that the clipboard changed. It runs on
 * the caller's thread, inside one beginBroadcast and finishBroadcast pair on the service's shared
 * list.
 */
package com.mivitra.android.andclip.service;

import android.os.RemoteException;

/**
 * クリップボード更新をブロードキャストするタスク
 * 
 */
final class ClipBroadcastTask implements Runnable {
	// クリップボード監視・端末状態監視サービス
	final ClipWatchService service;

	/**
	 * デフォルトコンストラクタ<br>
	 * 
	 * @param service
	 *          クリップボード監視・端末状態監視サービス
	 */
	ClipBroadcastTask(ClipWatchService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// 登録されたコールバック分ループ
		final int N = service.callbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			// A client whose remote call fails is skipped, so the remaining clients still get the
			// call and finishBroadcast is still reached.
			try {
				// 更新をクライアントへ実行する
				ClipWatchServiceCallback callback = (ClipWatchServiceCallback) service.callbacks
						.getBroadcastItem(i);
				// An empty string is always passed, so clients receive no clip text through this
				// call.
				callback.onClipChanged("");
			} catch (RemoteException e) {
				// 処理なし
			}
		}
		// 終了する
		service.callbacks.finishBroadcast();
	}
}
