/*
 * Validates and saves the registration edit dialog. The description must pass the isBlank check.
 * Both field values are then written into the shared RegistrationData, which goes back as a
 * RegistrationItemParcelable under "INTENT_IREGISTRATION_ITEM".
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
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationItemParcelable;

final class EditRegistSaveListener implements OnClickListener {
	final EditRegistDialog	dialog;
	private final EditText	descriptionField;
	private final RegistrationData	item;
	private final EditText	nameField;

	EditRegistSaveListener(final EditRegistDialog dialog, final EditText descriptionField, final RegistrationData item, final EditText nameField) {
		this.dialog = dialog;
		this.descriptionField = descriptionField;
		this.item = item;
		this.nameField = nameField;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		final String description = descriptionField.getText().toString();
		// Only the description is checked; the name is saved even when it is empty.
		if (!isBlank(description)) {
			// The item is changed only after validation passes, so a rejected save leaves it
			// exactly as it was.
			item.setDescription(description);
			item.setName(nameField.getText().toString());
			final Intent intent = new Intent();
			intent.putExtra("INTENT_IREGISTRATION_ITEM", new RegistrationItemParcelable(item));
			dialog.setResult(RESULT_OK, intent);

			dialog.finish();
		}
		else {
			// The dialog stays open and the item is unchanged, so the user can fill in the
			// description and retry.
			showResource(dialog, StringResources.msg_empty_input, Toast.LENGTH_LONG);
		}
	}
}
