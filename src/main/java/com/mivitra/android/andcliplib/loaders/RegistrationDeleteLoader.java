package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.regist.ClipRepository;

import java.util.Map;

public final class RegistrationDeleteLoader extends AsyncTaskLoader {
	private RegistrationData[] registrations;
	private Map labels;
	private long registrationId;
	private int sortOrder;

	public RegistrationDeleteLoader(Context context, Map map, RegistrationData[] registrationDataArr, long j, int i) {
		super(context);
		this.registrations = registrationDataArr;
		this.labels = map;
		this.registrationId = j;
		this.sortOrder = i;
	}

	@Override
	public final Object loadInBackground() {
		String parentLabel;
		ClipRepository clipRepository = new ClipRepository(getContext());
		// Nodes are deleted before listing, so the returned list no longer contains them.
		for (int i = 0; i < this.registrations.length; i++) {
			clipRepository.deleteNode(this.registrations[i]);
		}
		// Keys must be Long. An Integer key 5 does not equal Long 5, so the lookup falls back to
		// "".
		if (this.labels.containsKey(Long.valueOf(this.registrationId))) {
			parentLabel = (String) this.labels.get(Long.valueOf(this.registrationId));
		} else {
			parentLabel = "";
		}
		// The listing uses registrationId and sortOrder as given at construction.
		return clipRepository.listSorted(this.registrationId, parentLabel, this.sortOrder);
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
}
