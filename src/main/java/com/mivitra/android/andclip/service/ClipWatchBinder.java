/*
 * Binder handed to bound clients. Register and unregister calls, decoded by ClipWatchStub, go
 * straight into the service's shared callback list, which ClipBroadcastTask later walks.
 */
package com.mivitra.android.andclip.service;

/**
 * コールバックの登録と解除を行うバインダー
 * 
 */
final class ClipWatchBinder extends ClipWatchStub {
	// クリップボード監視・端末状態監視サービス
	private final ClipWatchService service;

	/**
	 * デフォルトコンストラクタ
	 * 
	 * @param service
	 *          クリップボード監視・端末状態監視サービス
	 */
	ClipWatchBinder(ClipWatchService service) {
		super();
		this.service = service;
	}

	@Override
	public final void registerCallback(ClipWatchServiceCallback cb) {
		this.service.callbacks.register(cb);
	}

	@Override
	public final void unregisterCallback(ClipWatchServiceCallback cb) {
		this.service.callbacks.unregister(cb);
	}
}
