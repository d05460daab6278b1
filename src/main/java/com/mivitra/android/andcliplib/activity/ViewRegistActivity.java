/*
 * Shows a registered item read-only. It reads the RegistrationItem passed in the intent and fills
 * in its description, the description's length, its name and both dates. It then wires a close
 * button and a seek bar that resizes the description text. The theme and an optional custom font
 * come from AppPreferences, read at creation.
 */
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
import com.mivitra.android.andcliplib.data.RegistrationItem;
import com.mivitra.android.util.ToastHelper;

import java.io.File;

public class ViewRegistActivity extends Activity {

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// setTheme must run before super.onCreate and setContentView so that the views are
		// inflated with the chosen theme; "0" is used when no theme is stored.
		AppPreferences.getInstance();
		final String theme = AppPreferences.getString("key_theme", "0");
		setTheme(ThemeResolver.getThemeResource(theme));
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		// The caller must put the item into the intent as a Serializable under
		// "INTENT_REGIST_ITEM".
		final RegistrationItem item = (RegistrationItem) intent.getSerializableExtra("INTENT_REGIST_ITEM");

		setContentView(LayoutRes.view_regist);
		setTitle(getString(StringResources.title_view_regist));

		final TextView descView = (TextView) findViewById(IdRes.regist_text);
		descView.setText(item.getDescription());

		final TextView countView = (TextView) findViewById(IdRes.regist_text_count);
		// Shows the description's character count, for example "hello" gives "5"; a null
		// description shows 0.
		countView.setText(String.valueOf(item.getDescription() != null ? item.getDescription().length() : 0));

		((TextView) findViewById(IdRes.regist_name)).setText(item.getName());

		final TextView firstView = (TextView) findViewById(IdRes.regist_first_date);
		final String firstDate = item.getCreateDate();
		// A null or empty date is replaced by the placeholder before it is inserted into the
		// format string; the same rule applies to the last date below.
		final String firstString = (firstDate == null || firstDate.length() == 0) ? "--/--/-- --:--:--" : firstDate;
		firstView.setText(getString(StringResources.format_first_date, firstString));

		final TextView lastView = (TextView) findViewById(IdRes.regist_last_date);
		final String lastDate = item.getUpdateDate();
		final String lastString = (lastDate == null || lastDate.length() == 0) ? "--/--/-- --:--:--" : lastDate;
		lastView.setText(getString(StringResources.format_last_date, lastString));

		final Button closeButton = (Button) findViewById(IdRes.close_button);
		closeButton.setOnClickListener(new ViewRegistCloseListener(this));

		final SeekBar seekBar = (SeekBar) findViewById(IdRes.text_size_seekbar);
		// The bar starts at the description's current text size in pixels, cast to int. SeekBar
		// clamps that value to 0..64, so 80 becomes 64.
		seekBar.setMax(64);
		seekBar.setProgress((int) descView.getTextSize());
		seekBar.setOnSeekBarChangeListener(new ViewRegistTextSizeListener(this, descView));

		AppPreferences.getInstance();
		final String font = AppPreferences.getString("key_custom_font", "");
		final File file = new File(font);
		// The custom font is applied only when the stored path names an existing, readable regular
		// file; otherwise the theme's typeface stays.
		if (file.exists() && file.isFile() && file.canRead()) {
			try {
				descView.setTypeface(ReflectMethod.loadTypeface(file));
			}
			catch (final Exception e) {
				// A failed load shows the exception's message as a toast, and the default typeface
				// is kept.
				ToastHelper.show(this, e.getMessage(), Toast.LENGTH_LONG);
			}
		}
	}

}
