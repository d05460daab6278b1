/*
 * Shows the display settings screen and applies some changes at once instead of only storing them.
 * The launcher setting is switched through PackageManager. Notification mode and content start the
 * watch service with a show or hide action. Language goes to LocaleSwitcher, and the other watched
 * keys only show a toast. The custom font is picked by click: a file picker starts with request
 * code 11, or an input dialog with id 1 opens if the picker cannot start, and both results are
 * written to key_custom_font. The host activity must be a BasePreference, which supplies the
 * launcher and service classes.
 */
package com.mivitra.android.andcliplib.preference;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.XmlRes;
import com.mivitra.android.andcliplib.activity.BasePreference;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.LocaleSwitcher;
import com.mivitra.android.andcliplib.fragments.InputDialogBuilder;
import com.mivitra.android.andcliplib.fragments.InputDialogListener;
import com.mivitra.android.util.ToastHelper;

import java.io.File;

public class PrefDisplay extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener, InputDialogListener {

	@Override
	public final void onInputResult(final int id, final Bundle args, final int buttonResult, final String text) {
		if (id == 1 && buttonResult == Activity.RESULT_OK) {
			if (text != null && text.length() > 0) {
				AppPreferences.getInstance().putString("key_custom_font", text);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 11 matches the picker started in onPreferenceClick; cancelled results and
		// other codes are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 11) {
			String fileUrl = data.getDataString();
			// Only the path part of the returned URI is stored, so a file URI is saved as a plain
			// file-system path.
			Uri uri = Uri.parse(fileUrl);
			String file = uri.getPath();
			if (file != null) {
				AppPreferences.getInstance().putString("key_custom_font", file);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlRes.pref_display);
		// Each key must exist in the display XML, because the chained call on a null
		// findPreference result throws NullPointerException.
		findPreference(getText(StringResources.pref_notification_mode)).setOnPreferenceChangeListener(this);
		findPreference(getText(StringResources.pref_display_text_size)).setOnPreferenceChangeListener(this);
		findPreference(getText(StringResources.pref_display_list_style)).setOnPreferenceChangeListener(this);
		findPreference(getText(StringResources.pref_display_theme)).setOnPreferenceChangeListener(this);
		findPreference(getText(StringResources.pref_language)).setOnPreferenceChangeListener(this);
		findPreference(getText(StringResources.pref_display_orientation)).setOnPreferenceChangeListener(this);
		findPreference(getText(StringResources.pref_launcher_component)).setOnPreferenceChangeListener(this);
		findPreference(getText(StringResources.pref_notification_content)).setOnPreferenceChangeListener(this);
		// The custom font gets a click listener instead of a change listener, because its value is
		// written by onActivityResult or onInputResult.
		findPreference(getText(StringResources.pref_custom_font)).setOnPreferenceClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		findPreference(getText(StringResources.pref_notification_mode)).setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_display_text_size)).setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_display_list_style)).setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_display_theme)).setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_language)).setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_display_orientation)).setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_launcher_component)).setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_notification_content)).setOnPreferenceChangeListener(null);
		findPreference(getText(StringResources.pref_custom_font)).setOnPreferenceClickListener(null);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The cast throws ClassCastException if the host activity is not a BasePreference.
		BasePreference activity = (BasePreference) getActivity();
		Context appContext = activity.getApplicationContext();

		if (preference.getKey().equals(getText(StringResources.pref_launcher_component).toString())) {
			// Enables or disables the launcher component; DONT_KILL_APP keeps the running process
			// alive.
			int state = (Boolean) newValue ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			ComponentName cn = new ComponentName(appContext, activity.getLauncherComponentClass());
			appContext.getPackageManager().setComponentEnabledSetting(cn, state, PackageManager.DONT_KILL_APP);
		} else if (preference.getKey().equals(getText(StringResources.pref_notification_mode).toString())) {
			Intent serviceIntent = new Intent(appContext, activity.getWatchServiceClass());
			// Mode "2" sends the hide action. Every other value, such as "0" or "1", sends the
			// show action.
			if (!"2".equals(newValue.toString())) {
				serviceIntent.setAction("Show Status Bar");
			} else {
				serviceIntent.setAction("Hide Status Bar");
			}
			appContext.startService(serviceIntent);
		} else if (preference.getKey().equals(getText(StringResources.pref_notification_content).toString())) {
			// This reads the stored notification setting, not newValue. The service gets the show
			// action only when that setting is "1".
			String value = AppPreferences.getInstance().getString("key_on_notification", "0");
			if ("1".equals(value)) {
				Intent serviceIntent = new Intent(appContext, activity.getWatchServiceClass());
				serviceIntent.setAction("Show Status Bar");
				appContext.startService(serviceIntent);
			}
		} else if (preference.getKey().equals(getText(StringResources.pref_language).toString())) {
			LocaleSwitcher.setLanguage(getActivity().getBaseContext(), String.valueOf(newValue));
			ToastHelper.showResource(appContext, StringResources.msg_setting_changed, Toast.LENGTH_SHORT);
		} else {
			ToastHelper.showResource(appContext, StringResources.msg_setting_changed, Toast.LENGTH_SHORT);
		}

		// Every branch returns true, so each new value is kept.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals(getText(StringResources.pref_custom_font).toString())) {
			AppPreferences pref = AppPreferences.getInstance();
			// The stored path sets both the picker's data URI and the default text of the fallback
			// dialog.
			String customFont = pref.getString("key_custom_font", "");
			try {
				Intent intent = new Intent("org.openintents.action.PICK_FILE");
				intent.putExtra("org.openintents.extra.TITLE", getString(StringResources.pick_font_title));
				intent.setData(Uri.fromFile(new File(customFont)));
				// If no activity handles the pick action, startActivityForResult throws
				// ActivityNotFoundException, and the catch below opens the dialog instead.
				startActivityForResult(intent, 11);
			} catch (Exception ex) {
				// ファイル選択アプリを起動できない場合は入力ダイアログでパスを入力させる
				new InputDialogBuilder(this, 1)
						.setTitleResource(StringResources.pick_font_title)
						.setDefaultText(customFont)
						.setSingleLine()
						.withOkButton()
						.withCancelButton()
						.build()
						.show(getFragmentManager(), "pick_font");
			}
		}
		// Returns true for any preference, which marks the click as handled.
		return true;
	}
}
