/*
 * Writes the edited title into the HistoryItem and returns the item to the caller with the isFirst
 * flag. No emptiness check is made, so an empty title is saved as well.
 */
package com.mivitra.android.andcliplib.activity;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mivitra.android.andcliplib.data.HistoryDataParcelable;
import com.mivitra.android.andcliplib.data.HistoryItem;

final class EditHistorySaveListener implements OnClickListener {
	final EditHistoryDialog				dialog;
	private final HistoryItem			history;
	private final EditText				editText;
	private final boolean				isFirst;

	EditHistorySaveListener(final EditHistoryDialog dialog, final HistoryItem history, final EditText editText, final boolean isFirst) {
		this.dialog = dialog;
		this.history = history;
		this.editText = editText;
		this.isFirst = isFirst;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent();

		// The shared HistoryItem is changed in place before it is wrapped, so other holders of the
		// same object also see the new title.
		history.setTitle(editText.getText().toString());
		intent.putExtra("INTENT_HISTORY_DATA", new HistoryDataParcelable(history));
		// The flag is handed back exactly as it was given at construction.
		intent.putExtra("INTENT_IS_FIRST", isFirst);
		dialog.setResult(RESULT_OK, intent);
		dialog.finish();
	}
}
