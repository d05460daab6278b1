/*
 * Shows the conversion settings screen. When the combine separator changes, it stores an unescaped
 * copy of the typed text under key_combine_separator. TextConverter does the unescaping; this
 * fragment only routes the value.
 */
package com.mivitra.android.andcliplib.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.XmlRes;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.TextConverter;

public class PrefConvert extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlRes.pref_convert);
		findPreference(getText(StringResources.pref_combine_separator))
				.setOnPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		findPreference(getText(StringResources.pref_combine_separator))
				.setOnPreferenceChangeListener(null);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final String separatorKey = getText(StringResources.pref_combine_separator).toString();
		// Only the separator key is handled; a change to any other preference reaching this
		// listener is accepted unchanged.
		if (preference.getKey().equals(separatorKey)) {
			String value = TextConverter.unescapeText(newValue.toString());
			AppPreferences pref = AppPreferences.getInstance();
			pref.putString("key_combine_separator", value);
		}

		// Returning true also lets the preference keep the raw typed value under its own key.
		return true;
	}
}
