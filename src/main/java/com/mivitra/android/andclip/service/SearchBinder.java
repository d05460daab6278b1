/*
 * Concrete search binder that adds or removes callbacks in the owning SearchBindService's
 * callbacks list, the list CallbackBroadcaster later walks.
 */
package com.mivitra.android.andclip.service;

final class SearchBinder extends SearchBindServiceStub {
	final SearchBindService service;

	SearchBinder(SearchBindService searchBindService) {
		this.service = searchBindService;
	}

	@Override
	public final void registerCallback(SearchBindServiceCallback cb) {
		this.service.callbacks.register(cb);
	}

	@Override
	public final void unregisterCallback(SearchBindServiceCallback cb) {
		this.service.callbacks.unregister(cb);
	}
}
