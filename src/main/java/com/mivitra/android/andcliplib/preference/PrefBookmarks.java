/*
 * Shows the bookmark settings screen and a confirmation toast when the bookmark functions
 * preference changes, accepting every new value. The listener is registered in onCreate and
 * removed in onDestroy.
 */
package com.mivitra.android.andcliplib.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.XmlRes;
import com.mivitra.android.util.ToastHelper;

public class PrefBookmarks extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlRes.pref_bookmarks);
		findPreference(getText(StringResources.pref_bookmarks_functions)).setOnPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener keeps the preference from calling back into this fragment after it
		// is destroyed.
		findPreference(getText(StringResources.pref_bookmarks_functions)).setOnPreferenceChangeListener(null);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Context context = getActivity().getApplicationContext();
		ToastHelper.showResource(context, StringResources.msg_setting_changed, Toast.LENGTH_SHORT);
		return true;
	}

}
