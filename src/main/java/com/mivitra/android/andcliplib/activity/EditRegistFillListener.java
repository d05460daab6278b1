/*
 * Restores both fields of the registration edit dialog from the RegistrationData item, overwriting
 * the user's edits. The item is only read here, so each click resets the fields to the item's
 * current name and description.
 */
package com.mivitra.android.andcliplib.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mivitra.android.andcliplib.data.RegistrationData;

final class EditRegistFillListener implements OnClickListener {
	final EditRegistDialog	dialog;
	private final EditText	descriptionField;
	private final RegistrationData	item;
	private final EditText	nameField;

	EditRegistFillListener(final EditRegistDialog dialog, final EditText descriptionField, final RegistrationData item, final EditText nameField) {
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
		descriptionField.setText(item.getDescription());
		nameField.setText(item.getName());
	}
}
