/*
 * Shows the notification settings screen from its XML resource. No listeners are attached, so
 * changes are only stored.
 */
package com.mivitra.android.andcliplib.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.mivitra.android.andcliplib.XmlRes;

public class PrefNotify extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlRes.pref_notify);
	}

}
