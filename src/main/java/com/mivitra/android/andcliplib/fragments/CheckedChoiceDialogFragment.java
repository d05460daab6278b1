/*
 * Turns its argument Bundle into a single-choice AlertDialog and routes the tapped index to a
 * listener. onCreateDialog reads the title, message, items and preselected index from the
 * arguments and registers this object as the list's click listener. onClick then finds the
 * listener and hands it the target request code, the index and the stored params Bundle, and then
 * dismisses the dialog.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Single-choice list dialog built by CheckedChoiceDialogBuilder. A tap selects and closes at once,
 * with no confirm button.
 */
public final class CheckedChoiceDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int requestCode = getTargetRequestCode();
		CheckedChoiceListener target = null;
		Fragment frag = getTargetFragment();
		// The target fragment takes precedence over the activity. If neither implements
		// CheckedChoiceListener, the choice is dropped, but the dialog still closes.
		if (frag instanceof CheckedChoiceListener) {
			target = (CheckedChoiceListener) frag;
		} else if (getActivity() instanceof CheckedChoiceListener) {
			target = (CheckedChoiceListener) getActivity();
		}
		if (target != null) {
			getDialog();
			// getArguments() must be non-null here, since onCreateDialog reads the same Bundle.
			Bundle params = getArguments().getBundle("params");
			// which is the tapped item's index. params is the caller's Bundle, passed back
			// unchanged and possibly null.
			target.onSingleChoiceResult(requestCode, params, which);
		}
		dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// checked is the preselected index. A missing key reads as 0, so the first item starts
		// selected, and AlertDialog treats -1 as no selection.
		int checked = args.getInt("checked");
		// A missing resource key reads as 0, not -1, so a builder must store -1 for each resource
		// id it leaves unset.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(false);
		// A resource id other than -1 takes precedence over the literal string.
		if (args.getInt("title_resource") != -1) {
			builder = builder.setTitle(args.getInt("title_resource"));
		} else if (args.getString("title") != null) {
			builder = builder.setTitle(args.getString("title"));
		}
		if (args.getInt("message_resource") != -1) {
			builder = builder.setMessage(args.getInt("message_resource"));
		} else if (args.getString("message") != null) {
			builder = builder.setMessage(args.getString("message"));
		}
		CharSequence[] items = args.getCharSequenceArray("items");
		// A literal item array overrides item_resource.
		if (items != null) {
			builder = builder.setSingleChoiceItems(items, checked, this);
		} else {
			builder = builder.setSingleChoiceItems(args.getInt("item_resource"), checked, this);
		}
		return builder.create();
	}

}
