/*
 * Shows the general settings screen and a toast when the general option is turned on; turning it
 * off is accepted silently. The listener stays attached from onCreate until onDestroy clears it.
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

public class PrefGeneral extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(XmlRes.pref_general);
		findPreference(getText(StringResources.pref_general_option)).setOnPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		findPreference(getText(StringResources.pref_general_option)).setOnPreferenceChangeListener(null);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Context appContext = getActivity().getApplicationContext();

		if (preference.getKey().equals(getText(StringResources.pref_general_option).toString())) {
			// newValue is unboxed as a Boolean, so the preference must supply one; false shows
			// nothing.
			if ((Boolean) newValue) {
				ToastHelper.showResource(appContext, StringResources.msg_option_enabled, Toast.LENGTH_SHORT);
			}
		}

		// Returning true keeps the new value in either case.
		return true;
	}
}
