package com.mivitra.android.andcliplib.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Non-cancelable alert dialog whose buttons report back through AlertDialogListener.
 */
public final class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is one of DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL
		// constants.
		int requestCode = getTargetRequestCode();
		AlertDialogListener target = null;
		Fragment frag = getTargetFragment();
		if (frag instanceof AlertDialogListener) {
			target = (AlertDialogListener) frag;
		}else if (getActivity() instanceof AlertDialogListener) {
			target = (AlertDialogListener) getActivity();
		}
		// With no listener found, the click is ignored.
		if (target != null) {
			getDialog();
			Bundle params = getArguments().getBundle("params");
			target.onAlertResult(requestCode, params, which);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle params = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(false);
		// For each text, a resource id other than -1 wins over the literal string.
		if (params.getInt("title_resource") != -1) {
			builder = builder.setTitle(params.getInt("title_resource"));
		} else {
			builder = builder.setTitle(params.getString("title"));
		}
		if (params.getInt("message_resource") != -1) {
			builder = builder.setMessage(params.getInt("message_resource"));
		} else {
			builder = builder.setMessage(params.getString("message"));
		}
		// These key spellings must match AlertDialogBuilder exactly. Negative and neutral buttons
		// are added only when a resource or label is set.
		if (params.getInt("positive_button_resouce") != -1) {
			builder = builder.setPositiveButton(params.getInt("positive_button_resouce"), this);
		} else {
			builder = builder.setPositiveButton(params.getString("positive_button"), this);
		}
		if (params.getInt("negative_button_resouce") != -1) {
			builder = builder.setNegativeButton(params.getInt("negative_button_resouce"), this);
		} else if (params.getString("negative_button") != null) {
			builder = builder.setNegativeButton(params.getString("negative_button"), this);
		}
		if (params.getInt("neutral_button_resouce") != -1) {
			builder = builder.setNeutralButton(params.getInt("neutral_button_resouce"), this);
		} else if (params.getString("neutral_button") != null) {
			builder = builder.setNeutralButton(params.getString("neutral_button"), this);
		}
		return builder.create();
	}

}
