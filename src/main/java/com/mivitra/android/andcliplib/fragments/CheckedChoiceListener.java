/*
 * The contract CheckedChoiceDialogFragment calls after a tap, on its target fragment or else its
 * host activity.
 */
package com.mivitra.android.andcliplib.fragments;

import android.os.Bundle;

/**
 * Receives the selected index along with the params Bundle given to the builder.
 */
public interface CheckedChoiceListener {
	public void onSingleChoiceResult(int requestCode, Bundle params, int index);
}
