/*
 * Collects the replace dialog's inputs on confirm: the search text, the replacement and the regex
 * flag. The views are looked up by id at click time. The values go back under "EXTRA_BEFORE",
 * "EXTRA_AFTER" and "EXTRA_USE_REGEX".
 */
package com.mivitra.android.andcliplib.activity;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.util.ToastHelper;

final class ReplaceConfirmListener implements OnClickListener {
	final ReplaceActivity	activity;

	ReplaceConfirmListener(final ReplaceActivity activity) {
		this.activity = activity;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		final String text = ((EditText) activity.findViewById(IdRes.replace_before)).getText().toString();
		// Only zero-length search text is rejected; whitespace such as " " has length 1 and
		// passes.
		if (text.length() == 0) {
			ToastHelper.showResource(activity, StringResources.msg_empty_input, Toast.LENGTH_LONG);
		}
		else {
			final EditText editText = (EditText) activity.findViewById(IdRes.replace_after);
			final CheckBox checkBox = (CheckBox) activity.findViewById(IdRes.use_regex);
			// The replacement may be empty, in which case the caller receives "".
			final String replace = editText.getText().toString();
			final boolean isRegex = checkBox.isChecked();

			final Intent intent = new Intent();
			intent.putExtra("EXTRA_BEFORE", text);
			intent.putExtra("EXTRA_AFTER", replace);
			// The flag is stored as it is; no pattern is compiled here, so the text is not checked
			// as a regex at this step.
			intent.putExtra("EXTRA_USE_REGEX", isRegex);
			activity.setResult(RESULT_OK, intent);
			activity.finish();
		}
	}
}
