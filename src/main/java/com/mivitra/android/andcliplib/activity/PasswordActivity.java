/*
 * Password prompt screen that reads a folder id, a salt, a stored hash and a user-parameter bundle
 * from the launching intent. It hands them, with the password field, to the check listener on the
 * positive button. Cancel has its own listener, and the Enter key in the field is routed to the
 * positive button.
 */
package com.mivitra.android.andcliplib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ThemeResolver;

public class PasswordActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences prefs = AppPreferences.getInstance();
		this.setTheme(ThemeResolver.getThemeResource(prefs.getString("key_theme", "0")));
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.layoutPassword);
		// パスワードによる保護状態を確認する
		Intent intent = getIntent();
		// The folder id defaults to 0 when the extra is missing and, like the other extras, is
		// only forwarded to PasswordCheckListener.
		long folderId = intent.getLongExtra("INTENT_RETURN_FOLDER_ID", 0L);
		String salt = intent.getStringExtra("INTENT_SALT");
		String hashedPassword = intent.getStringExtra("INTENT_HASHED_PASSWORD");
		Bundle args = intent.getBundleExtra("INTENT_USER_PARAMS");
		EditText editText = (EditText) findViewById(IdRes.passwordField);
		Button btnPositive = (Button) findViewById(IdRes.positiveButton);
		btnPositive.setOnClickListener(new PasswordCheckListener(this, editText, salt, hashedPassword, folderId, args));
		// Define the "cancel" button event.
		Button btnCancel = (Button) findViewById(IdRes.cancelButton);
		btnCancel.setOnClickListener(new PasswordCancelListener(this));
		// Enable the "Enter" key. (Enter to push the positive button)
		editText.setOnKeyListener(new PasswordEnterKeyListener(this, btnPositive));
	}
}
