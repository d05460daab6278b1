package com.mivitra.android.andcliplib.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mivitra.android.andcliplib.data.RegistrationData;

final class EditRegistFillListener implements OnClickListener {
	final EditRegistDialog	dialog;
	private final EditText	nameField;
	private final RegistrationData	item;
	private final EditText	memoField;

	EditRegistFillListener(final EditRegistDialog dialog, final EditText nameField, final RegistrationData item, final EditText memoField) {
		this.dialog = dialog;
		this.nameField = nameField;
		this.item = item;
		this.memoField = memoField;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		nameField.setText(item.getDescription());
		memoField.setText(item.getName());
	}
}
