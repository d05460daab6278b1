package com.mivitra.android.andcliplib.fragments;

import android.os.Bundle;

/**
 * Receives an alert button press with the request code, the caller's params and the button's which
 * value.
 */
public interface AlertDialogListener {
	public void onAlertResult(int requestCode, Bundle params, int result);
}
