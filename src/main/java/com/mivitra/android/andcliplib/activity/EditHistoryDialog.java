/*
 * Editor screen for one history item, which arrives as a parcelable extra together with a
 * quotation-mark string and an is-first flag. The item's text goes into an EditText, and this
 * activity, acting as its TextWatcher, mirrors the text length into a counter view. The save,
 * fill, cancel and convert buttons each get a listener that holds the objects it needs. A
 * conversion choice comes back through onChoiceSelected: choice 0 opens ReplaceActivity for a
 * result with request code 1, and any other choice reformats the text at once. onActivityResult
 * then applies a confirmed replacement to the text.
 */
package com.mivitra.android.andcliplib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.TextConverter;
import com.mivitra.android.andcliplib.common.ThemeResolver;
import com.mivitra.android.andcliplib.data.HistoryDataParcelable;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.fragments.SingleChoiceListener;
import com.mivitra.android.util.ToastHelper;

public class EditHistoryDialog extends Activity implements TextWatcher, SingleChoiceListener {
	
	/**
	 * Quotation string from the launching intent, passed to TextConverter.formatText on every
	 * format choice; it is null when the extra is absent.
	 */
	private String quotationMarks;

	/**
	 * Length counter view; onDestroy sets it to null, after which updateLength skips any late
	 * watcher callbacks.
	 */
	private TextView lengthView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences prefs = AppPreferences.getInstance();
		this.setTheme(ThemeResolver.getThemeResource(prefs.getString("key_theme", "0")));
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.layoutEditHistory);
		this.lengthView = (TextView) findViewById(IdRes.lengthView);
		Intent intent = getIntent();
		this.quotationMarks = intent.getStringExtra("INTENT_QUOTATION_MARKS");
		HistoryDataParcelable hdp = intent.getParcelableExtra("INTENT_HISTORY_DATA");
		HistoryItem item = hdp.toHistoryItem();
		// The flag defaults to false when the extra is missing and is only forwarded to the save
		// listener.
		boolean isFirst = intent.getBooleanExtra("INTENT_IS_FIRST", false);
		EditText editText = (EditText) findViewById(IdRes.editText);
		// The watcher is registered before setText below, so setting the initial text already
		// fills the length counter.
		editText.addTextChangedListener(this);
		// 絵文字入力可にする
		Bundle extras = editText.getInputExtras(true);
		if (extras != null) {
			extras.putBoolean("allowEmoji", true);
		}
		editText.setText(item.getTitleText());
		Button btn_commit = (Button) findViewById(IdRes.saveButton);
		btn_commit.setOnClickListener(new EditHistorySaveListener(this, item, editText, isFirst));
		Button btn_fill = (Button) findViewById(IdRes.fillButton);
		btn_fill.setOnClickListener(new EditHistoryFillListener(this, editText, item));
		Button btn_cancel = (Button) findViewById(IdRes.cancelButton);
		btn_cancel.setOnClickListener(new EditHistoryCancelListener(this));
		Button btn_conv = (Button) findViewById(IdRes.convertButton);
		btn_conv.setOnClickListener(new EditHistoryConvertListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EditText editText = (EditText) findViewById(IdRes.editText);
		// Detaching the watcher and click listeners drops the references the views hold to this
		// activity and the item.
		editText.removeTextChangedListener(this);
		Button btn_commit = (Button) findViewById(IdRes.saveButton);
		btn_commit.setOnClickListener(null);
		Button btn_fill = (Button) findViewById(IdRes.fillButton);
		btn_fill.setOnClickListener(null);
		Button btn_cancel = (Button) findViewById(IdRes.cancelButton);
		btn_cancel.setOnClickListener(null);
		Button btn_conv = (Button) findViewById(IdRes.convertButton);
		btn_conv.setOnClickListener(null);
		this.lengthView = null;
	}
	
	/**
	 * テキストの長さ表示を更新する
	 * @param view ビュー
	 * @param text テキスト
	 */
	private static void updateLength(final TextView view, final CharSequence text) {
		// A null view, as after onDestroy, means there is nothing to update; null text counts as
		// length 0, and "abc" shows "3".
		if (view != null) {
			view.setText(String.valueOf((text != null) ? text.length() : 0));
		}
	}
	
	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
		// In beforeTextChanged the sequence is still the old text, so the final count comes from
		// the two later callbacks.
		updateLength(this.lengthView, s);
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		updateLength(this.lengthView, s);
	}

	@Override
	public void afterTextChanged(final Editable s) {
		updateLength(this.lengthView, s);
	}

	@Override
	public final void onChoiceSelected(int dialogId, Bundle args, int which) {
		switch (dialogId) {
		// Conversion choice dialog
		case 1:
			if (which == 0) {
				// Open the replace screen
				Intent intent = new Intent(this, ReplaceActivity.class);
				// Request code 1 must match the case handled in onActivityResult.
				startActivityForResult(intent, 1);
			} else {
				EditText editText = (EditText) findViewById(IdRes.editText);
				// Any nonzero choice is passed straight to formatText as the style index, together
				// with the quotation string from the intent.
				editText.setText(TextConverter.formatText(editText.getText().toString(), which, this.quotationMarks));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case 1:
			// Only a confirmed replace is applied; a cancelled ReplaceActivity leaves the text
			// unchanged.
			if (resultCode == RESULT_OK) {
				EditText editText = (EditText) findViewById(IdRes.editText);
				String before_replace = data.getStringExtra("EXTRA_BEFORE");
				String after_replace = data.getStringExtra("EXTRA_AFTER");
				// A missing flag counts as false.
				boolean use_regex = data.getBooleanExtra("EXTRA_USE_REGEX", false);
				try {
					editText.setText(
							TextConverter.replaceText(
									editText.getText().toString(),
									before_replace,
									after_replace,
									use_regex
							)
					);
				} catch (Exception e) {
					// Any exception from replaceText skips the setText call, so the text stays as
					// it was and the message is shown as a toast.
					ToastHelper.show(this, e.getMessage(), Toast.LENGTH_LONG);
				}
			}
			break;
		default:
			break;
		}
		// Every request code, handled or not, is still passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
