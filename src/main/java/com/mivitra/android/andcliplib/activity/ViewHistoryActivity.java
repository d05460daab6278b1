package com.mivitra.android.andcliplib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ReflectMethod;
import com.mivitra.android.andcliplib.common.ThemeResolver;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.util.ToastHelper;

import java.io.File;

/**
 * Activity for viewing history data.
 * This class also sets a custom font from the app preferences.
 */
public class ViewHistoryActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences prefs = AppPreferences.getInstance();
		this.setTheme(ThemeResolver.getThemeResource(prefs.getString("key_theme", "0")));
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The history item is required, since its title text is used without a null check.
		HistoryItem item = (HistoryItem) intent.getSerializableExtra("INTENT_HISTORY_DATA");
		setContentView(LayoutRes.layoutViewHistory);
		setTitle(getString(StringResources.titleViewHistory));
		TextView viewText = (TextView) findViewById(IdRes.editText);
		viewText.setText(item.getTitleText());
		TextView lengthView = (TextView) findViewById(IdRes.lengthView);
		lengthView.setText(String.valueOf(item.getTitleText().length()));
		TextView packageView = (TextView) findViewById(IdRes.packageView);
		String createDate = item.getCreateDate();
		// A null or empty create date shows the placeholder instead.
		if (createDate == null || createDate.length() == 0) {
			createDate = "--/--/-- --:--:--";
		}
		packageView.setText(getString(StringResources.packageFormat, createDate));
		TextView noteView = (TextView) findViewById(IdRes.noteView);
		String updateDate = item.getUpdateDate();
		// A null or empty update date shows the same placeholder.
		if(updateDate == null || updateDate.length() == 0) {
			updateDate = "--/--/-- --:--:--";
		}
		noteView.setText(getString(StringResources.noteFormat, updateDate));
		Button closeBtn = (Button) findViewById(IdRes.positiveButton);
		closeBtn.setOnClickListener(new ViewHistoryCloseListener(this));
		// Set a listener to the font size changing SeekBar.
		// The maximum value is fixed at 64.
		SeekBar bar = (SeekBar) findViewById(IdRes.textSizeSeekBar);
		// Progress starts from the text size in pixels. A size above 64 is clamped to the maximum.
		bar.setMax(64);
		bar.setProgress((int)viewText.getTextSize());
		bar.setOnSeekBarChangeListener(new ViewHistoryTextSizeListener(this, viewText));
		// Set typeface from the setting
		AppPreferences p = AppPreferences.getInstance();
		// An empty path names no file, so the checks below fail and the default typeface stays.
		String fontFilePath = p.getString("key_custom_font", "");
		File fontFile = new File(fontFilePath);
		// Check parameters validation
		if (fontFile.exists() && fontFile.isFile() && fontFile.canRead()) {
			// If loading fails, the current typeface is kept and the message is shown in a toast.
			try {
				viewText.setTypeface(ReflectMethod.loadTypeface(fontFile));
			} catch (Exception e) {
				ToastHelper.show(this, e.getMessage(), Toast.LENGTH_LONG);
			}
		}
	}
}
