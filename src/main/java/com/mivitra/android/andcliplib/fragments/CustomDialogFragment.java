/*
 * Creates a plain Dialog and lets a CustomDialogListener shape it, asking the target fragment
 * first and then the host activity. If neither implements the interface, the bare Dialog is
 * returned. The listener receives the target request code and the "params" bundle set by
 * CustomDialogBuilder.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public final class CustomDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Dialog dialog = new Dialog(getActivity());
		
		CustomDialogListener listener = null;
		if(this.getTargetFragment() instanceof CustomDialogListener){
			listener = (CustomDialogListener) this.getTargetFragment();
		}
		else if(getActivity() instanceof CustomDialogListener){
			listener = (CustomDialogListener) getActivity();
		}
		
		return (listener !=null) ? listener.customizeDialog(getTargetRequestCode(), dialog, getArguments().getBundle("params")) : dialog;
	}

}
