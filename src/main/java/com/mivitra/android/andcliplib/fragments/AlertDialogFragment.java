/*
 * Builds an AlertDialog from the arguments that AlertDialogBuilder stores and reports each button
 * press to a listener. onCreateDialog fills every text slot from its resource id when that id is
 * not -1, and otherwise from the plain string. onClick sends the pressed button's which value, the
 * request code and the caller's params Bundle to the target fragment if it implements
 * AlertDialogListener. If the fragment does not, they go to the hosting activity, and if neither
 * implements it the press is dropped.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

public final class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int requestCode = getTargetRequestCode();
		AlertDialogListener target = null;
		Fragment frag = getTargetFragment();
		if (frag instanceof AlertDialogListener) {
			target = (AlertDialogListener) frag;
		}else if (getActivity() instanceof AlertDialogListener) {
			target = (AlertDialogListener) getActivity();
		}
		if (target != null) {
			getDialog();
			// params is whatever Bundle was given to the builder, so it is null when none was set,
			// and it is passed on as is.
			Bundle params = getArguments().getBundle("params");
			target.onAlertResult(requestCode, params, which);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(false);
		if (args.getInt("title_resource") != -1) {
			builder = builder.setTitle(args.getInt("title_resource"));
		} else {
			builder = builder.setTitle(args.getString("title"));
		}
		if (args.getInt("message_resource") != -1) {
			builder = builder.setMessage(args.getInt("message_resource"));
		} else {
			builder = builder.setMessage(args.getString("message"));
		}
		// The title, message and positive button are always set, even when both the id and the
		// string are absent.
		if (args.getInt("positive_button_resouce") != -1) {
			builder = builder.setPositiveButton(args.getInt("positive_button_resouce"), this);
		} else {
			builder = builder.setPositiveButton(args.getString("positive_button"), this);
		}
		// Negative and neutral buttons are added only when an id or a non-null string exists, so a
		// builder without withCancelButton yields no negative button.
		if (args.getInt("negative_button_resouce") != -1) {
			builder = builder.setNegativeButton(args.getInt("negative_button_resouce"), this);
		} else if (args.getString("negative_button") != null) {
			builder = builder.setNegativeButton(args.getString("negative_button"), this);
		}
		if (args.getInt("neutral_button_resouce") != -1) {
			builder = builder.setNeutralButton(args.getInt("neutral_button_resouce"), this);
		} else if (args.getString("neutral_button") != null) {
			builder = builder.setNeutralButton(args.getString("neutral_button"), this);
		}
		return builder.create();
	}

}
