/*
 * Invisible activity that takes the text passed as EXTRA_TEXT, starts a web search for it through
 * a chooser and finishes straight away. Blank text finishes without searching.
 */
package com.mivitra.android.andcliplib.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.ToastHelper;

public class TextSearchActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent theme is set before super.onCreate so nothing visible appears while the
		// search is handed off.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 選択文字列を取得する
		CharSequence text = getIntent().getExtras().getCharSequence(Intent.EXTRA_TEXT);
		// The work runs in onResume, which reads the text from the current intent.
		String query = text.toString();
		// 文字列が空の場合は終了する
		if(AppUtils.isBlank(query)) {
			finish();
			return;
		}
		// Web検索を実行する
		Context context = getApplicationContext();
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		try {
			// The search is started from the application context, which is why
			// FLAG_ACTIVITY_NEW_TASK is added.
			context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			// When no app can handle ACTION_WEB_SEARCH, an error toast replaces the search.
			ToastHelper.showResource(context, StringResources.errorWebSearch, Toast.LENGTH_LONG);
		}
		// The activity finishes whether or not the search started.
		finish();
	}
}
