/*
 * Editor screen for a registration entry received as a parcelable extra, with a name field and a
 * description field. State 0 loads the item layout and any other state loads the folder layout.
 * The description field drives a length counter through this TextWatcher, and both fields are set
 * to accept emoji. The save, fill, cancel and convert buttons get listeners that hold this
 * activity, the item and the fields. A conversion choice either opens ReplaceActivity (choice 0,
 * request code 1) or reformats the description at once, and onActivityResult applies a confirmed
 * replacement.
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
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationItemParcelable;
import com.mivitra.android.andcliplib.fragments.SingleChoiceListener;
import com.mivitra.android.util.ToastHelper;

public class EditRegistDialog extends Activity implements TextWatcher, SingleChoiceListener {
	
	/**
	 * Length counter for the description; onDestroy sets it to null so that later watcher
	 * callbacks skip the update.
	 */
	private TextView lengthView;

	/**
	 * Quotation string from the intent, used by every format choice; it is null when the extra is
	 * absent.
	 */
	private String quotationMarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences prefs = AppPreferences.getInstance();
		this.setTheme(ThemeResolver.getThemeResource(prefs.getString("key_theme", "0")));
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		this.quotationMarks = intent.getStringExtra("INTENT_QUOTATION_MARKS");
		RegistrationItemParcelable ripc = intent.getParcelableExtra("INTENT_IREGISTRATION_ITEM");
		RegistrationData item = ripc.getItem();
		
		// State 0 is an item, anything else a folder
		if(item.getState() == 0) {
			setContentView(LayoutRes.layoutEditItem);
		} else {
			setContentView(LayoutRes.layoutEditFolder);
		}
		// These lookups run after setContentView, so they search whichever layout was chosen; the
		// code below needs lengthView, editText, editNameField and all four buttons in either
		// layout.
		this.lengthView = (TextView) findViewById(IdRes.lengthView);
		EditText editText = (EditText) findViewById(IdRes.editText);
		// The watcher is added before setText, so the initial description already fills the
		// counter.
		editText.addTextChangedListener(this);
		// 絵文字入力可にする
		Bundle extras = editText.getInputExtras(true);
		if (extras != null) {
			extras.putBoolean("allowEmoji", true);
		}
		editText.setText(item.getDescription());
		EditText editNameField = (EditText) findViewById(IdRes.editNameField);
		// The name field has no watcher, so the counter shows the description length only.
		editNameField.setText(item.getName());
		Button btn_commit = (Button) findViewById(IdRes.saveButton);
		btn_commit.setOnClickListener(new EditRegistSaveListener(this, editText, item, editNameField));
		// 絵文字入力可にする
		extras = editNameField.getInputExtras(true);
		if (extras != null) {
			extras.putBoolean("allowEmoji", true);
		}
		Button btn_fill = (Button) findViewById(IdRes.fillButton);
		// The fill listener gets the same description field, item and name field as the save
		// listener.
		btn_fill.setOnClickListener(new EditRegistFillListener(this, editText, item, editNameField));
		Button btn_cancel = (Button) findViewById(IdRes.cancelButton);
		btn_cancel.setOnClickListener(new EditRegistCancelListener(this));
		Button btn_conv = (Button) findViewById(IdRes.convertButton);
		btn_conv.setOnClickListener(new EditRegistConvertListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the listeners drops the references the views hold to this activity and the
		// item.
		EditText editText = (EditText) findViewById(IdRes.editText);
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
		// A null view leaves nothing to update; null text counts as 0, and "abcd" shows "4".
		if (view != null) {
			view.setText(String.valueOf((text != null) ? text.length() : 0));
		}
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
		// Here the sequence is still the old text; onTextChanged and afterTextChanged report the
		// new length.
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
				// Request code 1 must match case 1 in onActivityResult.
				startActivityForResult(intent, 1);
			} else {
				// Format the text with the chosen style
				EditText editText = (EditText) findViewById(IdRes.editText);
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
			// Only a confirmed replace changes the description; a cancelled result leaves it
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
					// An exception from replaceText means setText never runs, so the description
					// keeps its text and the message is shown as a toast.
					ToastHelper.show(this, e.getMessage(), Toast.LENGTH_LONG);
				}
			}
			break;
		default:
			break;
		}
		// Every request code is still passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
