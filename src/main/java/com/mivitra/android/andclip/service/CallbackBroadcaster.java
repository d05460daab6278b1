/*
 * Runnable that sends one string to every callback registered with a SearchBindService. It calls
 * onSearchResult on each item between beginBroadcast and finishBroadcast.
 */
package com.mivitra.android.andclip.service;

import android.os.RemoteException;

final class CallbackBroadcaster implements Runnable {
	final SearchBindService service;

	public CallbackBroadcaster(SearchBindService searchBindService, String query) {
		this.service = searchBindService;
		this.message = query;
	}

	@Override
	public final void run() {
		int count = this.service.callbacks.beginBroadcast();
		for (int i = 0; i < count; i++) {
			// A RemoteException from one callback is ignored, so the loop still reaches the rest.
			try {
				((SearchBindServiceCallback) this.service.callbacks.getBroadcastItem(i)).onSearchResult(this.message);
			} catch (RemoteException ignored) { }
		}
		// Must follow beginBroadcast, even when count is zero.
		this.service.callbacks.finishBroadcast();
	}

	private String message;
}
