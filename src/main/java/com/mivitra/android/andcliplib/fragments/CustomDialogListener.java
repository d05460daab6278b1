/*
 * Returns the Dialog to show, given the request code, a fresh Dialog and the caller's params.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Dialog;
import android.os.Bundle;

public interface CustomDialogListener {
	Dialog customizeDialog(int requestCode, Dialog dialog, Bundle params);
}
