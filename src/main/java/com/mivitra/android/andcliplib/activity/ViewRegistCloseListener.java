/*
 * Closes the registration viewer when its close button is clicked; no result is set.
 */
package com.mivitra.android.andcliplib.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class ViewRegistCloseListener implements OnClickListener {
	final ViewRegistActivity activity;

	ViewRegistCloseListener(final ViewRegistActivity activity) {
		this.activity = activity;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
