/*
 * Themed activity for creating a registration item. It clears a name field and a description
 * field, then passes both, with this activity, to the save listener on the positive button. The
 * cancel button gets its own listener.
 */
package com.mivitra.android.andcliplib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ThemeResolver;

public class CreateRegistItemDialog extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences prefs = AppPreferences.getInstance();
		// The theme is applied before super.onCreate so the window is created with it.
		this.setTheme(ThemeResolver.getThemeResource(prefs.getString("key_theme", "0")));
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.layoutCreateItem);
		setTitle(getString(StringResources.titleCreateItem));
		EditText nameField = (EditText) findViewById(IdRes.createNameField);
		// Both fields start empty, so the save listener sees only what the user types.
		nameField.setText("");
		EditText descField = (EditText) findViewById(IdRes.createDescField);
		descField.setText("");
		Button btn_commit = (Button) findViewById(IdRes.positiveButton);
		btn_commit.setOnClickListener(new CreateItemSaveListener(this, nameField, descField));
		Button btn_cancel = (Button) findViewById(IdRes.cancelButton);
		btn_cancel.setOnClickListener(new CreateItemCancelListener(this));
	}
}
