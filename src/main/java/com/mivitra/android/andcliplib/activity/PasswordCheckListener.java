/*
 * Checks the password typed into the prompt against a stored hash. The typed text is combined with
 * the salt, passed through md5, and compared with hashedPassword. On a mismatch or blank input,
 * the field plays an animation and a toast is shown. On a match, the folder id, the salted value
 * and the caller's Bundle go back as the result.
 */
package com.mivitra.android.andcliplib.activity;

import static android.app.Activity.RESULT_OK;
import static com.mivitra.android.util.AppUtils.hashWithSalt;
import static com.mivitra.android.util.AppUtils.isBlank;
import static com.mivitra.android.util.AppUtils.md5;
import static com.mivitra.android.util.ToastHelper.showResource;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.mivitra.android.andcliplib.LayoutIds;
import com.mivitra.android.andcliplib.StringResources;

final class PasswordCheckListener implements OnClickListener {
	final PasswordActivity activity;
	private final EditText	field;
	private final String	salt;
	/**
	 * Compared with md5(hashWithSalt(input, salt)) by exact string equality, so the stored value
	 * must have the same form and letter case.
	 */
	private final String	hashedPassword;
	private final long	folderId;
	private final Bundle	params;

	PasswordCheckListener(final PasswordActivity activity, final EditText field,
			final String salt, final String hashedPassword,
			final long folderId, final Bundle params) {
		this.activity = activity;
		this.field = field;
		this.salt = salt;
		this.hashedPassword = hashedPassword;
		this.folderId = folderId;
		this.params = params;
	}

	/**
	 * (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		final String text = field.getText().toString();
		// On blank input the animation and toast run, but the field keeps its text.
		if (isBlank(text)) {
			final Animation anim = AnimationUtils.loadAnimation(activity, LayoutIds.main);
			field.startAnimation(anim);

			showResource(activity, StringResources.msg_empty_input, Toast.LENGTH_LONG);
		}
		else {
			final String hashText = hashWithSalt(text, salt);
			// Example: input "abc" is first salted into hashText, and only md5(hashText) is
			// compared; the raw input is never compared directly.
			if (!md5(hashText).equals(hashedPassword)) {
				final Animation anim = AnimationUtils.loadAnimation(activity, LayoutIds.main);
				field.startAnimation(anim);

				showResource(activity, StringResources.msg_wrong_password, Toast.LENGTH_LONG);
				// The field is cleared after a wrong password, so the user must type it again in
				// full.
				field.setText("");
			}
			else {
				final Intent intent = new Intent();
				intent.putExtra("INTENT_RETURN_FOLDER_ID", folderId);
				// This is the salted value from before md5, not the typed text and not the stored
				// hash.
				intent.putExtra("INTENT_SALTED_PASSWORD", hashText);

				// The Bundle given at construction is handed back unchanged.
				intent.putExtra("INTENT_USER_PARAMS", params);
				// The result has to be set before finish() so the caller receives it with
				// RESULT_OK.
				activity.setResult(RESULT_OK, intent);

				activity.finish();
			}
		}
	}
}
