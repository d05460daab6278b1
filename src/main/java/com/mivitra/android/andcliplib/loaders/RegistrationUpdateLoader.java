package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.andcliplib.data.RegistrationItem;
import com.mivitra.android.andcliplib.regist.ClipRepository;

import java.util.Map;

/**
 * Saves one edited item or folder, then reloads the sorted list for the given id, all on a
 * background thread.
 */
public final class RegistrationUpdateLoader extends AsyncTaskLoader {
	
	private Map labels;

	private RegistrationData item;

	private long itemId;

	private int operation;
	
	public RegistrationUpdateLoader(Context context, Map labels, RegistrationData item, long itemId, int operation) {
		super(context);
		this.labels = labels;
		this.item = item;
		this.itemId = itemId;
		this.operation = operation;
	}
	
	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
	
	@Override
	public final Object loadInBackground() {
		ClipRepository rep = new ClipRepository(getContext());
		String label = "";
		// If the id is not in the map, the label stays empty. The same label goes to both the item
		// update and the reload.
		if (labels.containsKey(this.itemId)) {
			label = (String) labels.get(this.itemId);
		}
		// State 0 is an item, anything else a folder
		if (item.getState() == 0) {
			// The casts rely on the state matching the concrete type. A mismatch throws
			// ClassCastException.
			rep.updateItem((RegistrationItem)item, label);
		} else {
			rep.updateFolder((RegistrationEntry)item);
		}
		return rep.listSorted(itemId, label, this.operation);
	}
}
