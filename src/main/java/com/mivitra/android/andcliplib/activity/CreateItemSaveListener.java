/*
 * Handles the save button of the item-creation dialog. It reads the name and description fields at
 * click time. If the name passes the check, both values go back to the calling activity as a
 * RegistDataforCreateParcelable under "INTENT_REGIST_DATA"; otherwise a toast is shown and the
 * dialog stays open.
 */
package com.mivitra.android.andcliplib.activity;

import static android.app.Activity.RESULT_OK;
import static com.mivitra.android.util.AppUtils.isBlank;
import static com.mivitra.android.util.ToastHelper.showResource;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.data.RegistDataforCreateParcelable;

final class CreateItemSaveListener implements OnClickListener {
	final CreateRegistItemDialog	dialog;
	private final EditText			nameField;
	private final EditText			descField;

	CreateItemSaveListener(final CreateRegistItemDialog dialog, final EditText nameField, final EditText descField) {
		this.dialog = dialog;
		this.nameField = nameField;
		this.descField = descField;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		final String name = nameField.getText().toString();
		// Only the name is checked; the description is passed on even when it is empty.
		if (!isBlank(name)) {
			final Intent intent = new Intent();
			final RegistDataforCreateParcelable data = new RegistDataforCreateParcelable(name, descField.getText().toString());
			intent.putExtra("INTENT_REGIST_DATA", data);
			// The result has to be set before finish() so that the caller receives RESULT_OK
			// together with the data.
			dialog.setResult(RESULT_OK, intent);

			dialog.finish();
		}
		else {
			// Nothing is returned and the dialog stays open, so the user can correct the name and
			// press save again.
			showResource(dialog, StringResources.msg_empty_input, Toast.LENGTH_LONG);
		}
	}
}
