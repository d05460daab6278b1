/*
 * Closes the registration edit dialog after explicitly setting RESULT_CANCELED. This replaces any
 * result set earlier, so the caller sees a cancel with no data.
 */
package com.mivitra.android.andcliplib.activity;

import static android.app.Activity.RESULT_CANCELED;

import android.view.View;
import android.view.View.OnClickListener;

final class EditRegistCancelListener implements OnClickListener {
	final EditRegistDialog	dialog;

	EditRegistCancelListener(final EditRegistDialog dialog) {
		this.dialog = dialog;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		dialog.setResult(RESULT_CANCELED);

		dialog.finish();
	}
}
