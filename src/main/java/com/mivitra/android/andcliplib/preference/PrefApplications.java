/*
 * Shows the application settings screen and a short confirmation toast whenever either of its two
 * watched preferences changes. The listeners are attached in onCreate and detached in onDestroy,
 * and onPreferenceChange returns true, so every change is accepted.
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

public class PrefApplications extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlRes.pref_applications);
		findPreference(getText(StringResources.pref_applications_list)).setOnPreferenceChangeListener(this);
		findPreference(getText(StringResources.pref_applications_functions)).setOnPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the preferences' references back to this fragment once it is destroyed.
		findPreference(getText(StringResources.pref_applications_list)).setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_applications_functions)).setOnPreferenceChangeListener(null);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The new value is not inspected; a change to either preference shows the same message.
		Context context = getActivity().getApplicationContext();
		ToastHelper.showResource(context, StringResources.msg_setting_changed, Toast.LENGTH_SHORT);
		return true;
	}

}
