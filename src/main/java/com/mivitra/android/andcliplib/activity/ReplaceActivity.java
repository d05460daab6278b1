/*
 * Replace-options screen, started for a result with request code 1 by EditHistoryDialog and
 * EditRegistDialog. It wires the cancel and confirm buttons to their listeners and shows a
 * tappable help link.
 */
package com.mivitra.android.andcliplib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ThemeResolver;

public class ReplaceActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences prefs = AppPreferences.getInstance();
		this.setTheme(ThemeResolver.getThemeResource(prefs.getString("key_theme", "0")));
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.layoutReplace);
		Button cancelBtn = (Button) findViewById(IdRes.cancelButton);
		cancelBtn.setOnClickListener(new ReplaceCancelListener(this));
		Button confirmBtn = (Button) findViewById(IdRes.positiveButton);
		confirmBtn.setOnClickListener(new ReplaceConfirmListener(this));
		// The link of the replacement help
		String url = getString(StringResources.urlHelp);
		String linkString = getString(StringResources.linkLabel);
		TextView linkView = (TextView) findViewById(IdRes.linkView);
		// The URL and label come from string resources and are wrapped in an anchor tag, which
		// Html.fromHtml turns into a link span.
		linkView.setText(Html.fromHtml("<a href=\"" + url + "\">" + linkString + "</a>"));
		// Without LinkMovementMethod the link would be displayed but would not respond to taps.
		linkView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
