/*
 * Collects alert dialog settings through chained setters and packs them into the argument Bundle
 * of a new AlertDialogFragment. The fragment's target fragment and request code route the button
 * press back to the caller. Each setter returns the builder, so calls chain before build().
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Fragment;
import android.os.Bundle;

public final class AlertDialogBuilder {
	private String title = null;
	private String message = null;
	private String positiveButton = null;
	private String negativeButton = null;
	private String neutralButton = null;
	/**
	 * The value -1 marks a resource id as unset, and the dialog then falls back to the matching
	 * string field.
	 */
	private int titleResource = -1;
	private int messageResource = -1;
	private int positiveResource = -1;
	private int negativeResource = -1;
	private int neutralResource = -1;
	private Fragment target = null;
	private int requestCode;
	private Bundle params = null;

	public AlertDialogBuilder(Fragment target, int requestCode) {
		this.target = target;
		this.requestCode = requestCode;
	}

	public AlertDialogBuilder withYesButton() {
		positiveResource = android.R.string.yes;
		return this;
	}

	public AlertDialogBuilder withCancelButton() {
		negativeResource = android.R.string.cancel;
		return this;
	}

	public AlertDialogBuilder setTitleResource(int titleResource) {
		this.titleResource = titleResource;
		return this;
	}

	public AlertDialogBuilder setMessageResource(int messageResource) {
		this.messageResource = messageResource;
		return this;
	}

	public AlertDialogBuilder setParams(Bundle params) {
		this.params = params;
		return this;
	}

	/**
	 * Each call makes a new fragment. The key names, including the spelling "resouce", must match
	 * what AlertDialogFragment.onCreateDialog reads, because a missing int key reads as 0 rather
	 * than -1. No setter here fills the title, message or button strings, so they are stored as
	 * null.
	 */
	public AlertDialogFragment build() {
		Bundle args = new Bundle();
		AlertDialogFragment dialog = new AlertDialogFragment();
		args.putString("title", title);
		args.putString("message", message);
		args.putInt("title_resource", titleResource);
		args.putInt("message_resource", messageResource);
		args.putString("positive_button", positiveButton);
		args.putString("negative_button", negativeButton);
		args.putString("neutral_button", neutralButton);
		args.putInt("positive_button_resouce", positiveResource);
		args.putInt("negative_button_resouce", negativeResource);
		args.putInt("neutral_button_resouce", neutralResource);
		args.putBundle("params", params);
		dialog.setArguments(args);
		dialog.setTargetFragment(target, requestCode);
		return dialog;
	}

}
