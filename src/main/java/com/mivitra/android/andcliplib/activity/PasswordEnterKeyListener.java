/*
 * Lets the Enter key on the password field trigger the given button exactly as a click would.
 */
package com.mivitra.android.andcliplib.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.Button;

final class PasswordEnterKeyListener implements OnKeyListener {
	final PasswordActivity activity;
	private final Button	button;

	PasswordEnterKeyListener(final PasswordActivity activity, final Button button) {
		this.activity = activity;
		this.button = button;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		boolean result = true;
		// Only the key-up of Enter clicks the button, so one press gives one click. The key-down
		// and every other key return false and are left to default handling.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
			button.performClick();
		}
		else {
			result = false;
		}
		return result;
	}
}
