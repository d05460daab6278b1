/*
 * Puts the HistoryItem's getTitleText() value back into the edit field, replacing whatever the
 * user typed. The item is only read here, so repeated clicks always restore the same text.
 */
package com.mivitra.android.andcliplib.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mivitra.android.andcliplib.data.HistoryItem;

final class EditHistoryFillListener implements OnClickListener {
	final EditHistoryDialog dialog;
	private final EditText	editText;
	private final HistoryItem	history;

	EditHistoryFillListener(final EditHistoryDialog dialog, final EditText editText, final HistoryItem history) {
		this.dialog = dialog;
		this.editText = editText;
		this.history = history;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		editText.setText(history.getTitleText());
	}
}
