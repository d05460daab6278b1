package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.regist.ClipRepository;

import java.util.Map;

/**
 * Loads the sorted list for one folder on a background thread. The label is looked up by item id
 * in the labels map.
 */
public final class RegistrationListLoader extends AsyncTaskLoader {
	
	private Map labels;

	private long itemId;

	private int operation;
	
	public RegistrationListLoader(Context context, Map labels, long itemId, int operation) {
		super(context);
		this.labels = labels;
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
		// If the id is not in the map, the label stays as the empty string.
		if (labels.containsKey(itemId)) {
			label = (String) labels.get(itemId);
		}
		return rep.listSorted(itemId, label, this.operation);
	}
}
