/*
 * Receives the request code, the caller's params, the clicked button constant and the entered
 * text.
 */
package com.mivitra.android.andcliplib.fragments;

import android.os.Bundle;

public interface InputDialogListener{
	void onInputResult(int requestCode, Bundle params, int which, String inputText);
}
