/*
 * Shows the extra settings screen and reacts to two switches. The text search switch enables or
 * disables TextSearchActivity through PackageManager, and DONT_KILL_APP keeps the process alive.
 * The extra option only shows a confirmation toast. Both listeners are set in onCreate and cleared
 * in onDestroy, and every change is accepted.
 */
package com.mivitra.android.andcliplib.preference;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.XmlRes;
import com.mivitra.android.andcliplib.activity.TextSearchActivity;
import com.mivitra.android.util.ToastHelper;

public class PrefExtra extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlRes.pref_extra);

		Preference extraOption = findPreference(getText(StringResources.pref_extra_option));
		extraOption.setOnPreferenceChangeListener(this);

		Preference textSearch = findPreference(getText(StringResources.pref_text_search));
		textSearch.setOnPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Preference extraOption = findPreference(getText(StringResources.pref_extra_option));
		extraOption.setOnPreferenceChangeListener(null);

		Preference textSearch = findPreference(getText(StringResources.pref_text_search));
		textSearch.setOnPreferenceChangeListener(null);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Context appContext = getActivity().getApplicationContext();

		// The key is compared with toString() of getText's CharSequence. String.equals returns
		// false for any CharSequence that is not itself a String.
		if (preference.getKey().equals(getText(StringResources.pref_text_search).toString())) {
			// newValue must be a Boolean, as a checkbox or switch preference supplies; any other
			// type throws ClassCastException.
			int state = (Boolean) newValue ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			ComponentName cn = new ComponentName(appContext, TextSearchActivity.class);
			appContext.getPackageManager().setComponentEnabledSetting(cn, state, PackageManager.DONT_KILL_APP);
		} else if (preference.getKey().equals(getText(StringResources.pref_extra_option).toString())) {
			ToastHelper.showResource(appContext, StringResources.msg_setting_changed, Toast.LENGTH_SHORT);
		}

		return true;
	}
}
