/*
 * Closes the history edit dialog on cancel without setting a result or touching the HistoryItem,
 * so the caller gets the default cancelled result.
 */
package com.mivitra.android.andcliplib.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class EditHistoryCancelListener implements OnClickListener {
	final EditHistoryDialog	dialog;

	EditHistoryCancelListener(final EditHistoryDialog dialog) {
		this.dialog = dialog;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		dialog.finish();
	}
}
