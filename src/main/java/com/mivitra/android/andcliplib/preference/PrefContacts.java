/*
 * Shows the contact settings screen and watches three preferences: group, display and functions.
 * Each change shows the same short toast and is accepted by returning true. The listeners are set
 * in onCreate and cleared in onDestroy, so the two sets of keys must be kept in step.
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

public class PrefContacts extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlRes.pref_contacts);
		// Each key must exist in the loaded XML, because the chained call on a null findPreference
		// result throws NullPointerException.
		findPreference(getText(StringResources.pref_contacts_group))
				.setOnPreferenceChangeListener(this);
		findPreference(getText(StringResources.pref_contacts_display))
				.setOnPreferenceChangeListener(this);
		findPreference(getText(StringResources.pref_contacts_functions))
				.setOnPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		findPreference(getText(StringResources.pref_contacts_group))
				.setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_contacts_display))
				.setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_contacts_functions))
				.setOnPreferenceChangeListener(null);
	}

	@Override
	public boolean onPreferenceChange(final Preference preference,
									  final Object newValue) {
		// The preference and newValue are ignored; only the toast is shown.
		Context appContext = getActivity().getApplicationContext();
		ToastHelper.showResource(appContext, StringResources.msg_setting_changed,	Toast.LENGTH_SHORT);
		return true;
	}

}
