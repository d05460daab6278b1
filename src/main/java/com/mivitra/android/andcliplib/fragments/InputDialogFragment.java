/*
 * Shows a non-cancelable AlertDialog holding one EditText, built from the arguments
 * InputDialogBuilder writes. For the title, message and each button, a resource id that is not -1
 * is used; otherwise the string entry is. Every button click goes to onClick. onClick reports the
 * button, the typed text and the "params" bundle to the target fragment, or else to the host
 * activity, if either implements InputDialogListener.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

public final class InputDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private EditText input;

	public InputDialogFragment() {
		super();
	}

	/**
	 * which is the DialogInterface button constant, such as BUTTON_POSITIVE, and is passed on
	 * unchanged. If no listener is found, the click is dropped.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		int requestCode = getTargetRequestCode();
		InputDialogListener listener = null;
		if(this.getTargetFragment() instanceof InputDialogListener){
			listener = (InputDialogListener) this.getTargetFragment();
		}
		else if(getActivity() instanceof InputDialogListener){
			listener = (InputDialogListener) getActivity();
		}
		
		if(listener != null){
			String text = input.getText().toString();
			getDialog();
			listener.onInputResult(requestCode,getArguments().getBundle("params"), which, text);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Bundle args = getArguments();
		
		Activity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setCancelable(false);

		// -1 is the builder's marker for "no resource".
		if(args.getInt("title_resource") != -1){
			builder.setTitle(args.getInt("title_resource"));
		}
		else{
			builder.setTitle(args.getString("title"));
		}

		if(args.getInt("message_resource") != -1){
			builder.setMessage(args.getInt("message_resource"));
		}
		else{
			builder.setMessage(args.getString("message"));
		}
		
		// Unlike the negative and neutral buttons, the positive button is set even when its string
		// label is null.
		if(args.getInt("positive_button_resouce") != -1){
			builder.setPositiveButton(args.getInt("positive_button_resouce"), this);
		}
		else{
			builder.setPositiveButton(args.getString("positive_button"), this);
		}

		// Negative and neutral buttons are added only when a resource id or a non-null label
		// exists.
		if(args.getInt("negative_button_resouce") != -1){
			builder.setNegativeButton(args.getInt("negative_button_resouce"), this);
		}
		else if(args.getString("negative_button") != null){

			builder.setNegativeButton(args.getString("negative_button"), this);
		}

		if(args.getInt("neutral_button_resouce") != -1){
			builder.setNeutralButton(args.getInt("neutral_button_resouce"), this);
		}
		else if(args.getString("neutral_button") != null){

			builder.setNeutralButton(args.getString("neutral_button"), this);
		}
		
		// onClick reads the text from this field, so the EditText is created here, before any
		// button can be pressed.
		input = new EditText(activity);
		input.setSingleLine(args.getBoolean("single_line"));
		
		input.setText(args.getString("default"));
		builder.setView(input);
		
		return builder.create();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the EditText reference when the fragment is destroyed.
		this.input = null;
	}

}
