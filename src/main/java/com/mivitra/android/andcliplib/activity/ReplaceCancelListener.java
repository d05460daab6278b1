/*
 * Closes the replace dialog with RESULT_CANCELED set explicitly, so the caller receives none of
 * the replace extras.
 */
package com.mivitra.android.andcliplib.activity;

import static android.app.Activity.RESULT_CANCELED;

import android.view.View;
import android.view.View.OnClickListener;

final class ReplaceCancelListener implements OnClickListener {
	final ReplaceActivity	activity;

	ReplaceCancelListener(final ReplaceActivity activity) {
		this.activity = activity;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		activity.setResult(RESULT_CANCELED);
		activity.finish();
	}
}
