/*
 * Abstract preference activity that themes itself from the stored "key_theme" value and loads its
 * headers from one shared XML resource. Subclasses must supply a watch service class and a
 * launcher component class.
 */
package com.mivitra.android.andcliplib.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mivitra.android.andcliplib.XmlRes;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ThemeResolver;

import java.util.List;

public abstract class BasePreference extends PreferenceActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences prefs = AppPreferences.getInstance();
		// The theme is set before super.onCreate so it is in force when the window is built.
		this.setTheme(ThemeResolver.getThemeResource(prefs.getString("key_theme", "0")));
		super.onCreate(savedInstanceState);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onBuildHeaders(List<Header> target) {
		super.onBuildHeaders(target);
		loadHeadersFromResource(XmlRes.preferenceHeaders, target);
	}
	
	public abstract Class getWatchServiceClass();
	
	public abstract Class getLauncherComponentClass();
}
