package com.mivitra.android.andcliplib.fragments;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Collects alert dialog settings into fragment arguments. Resource ids of -1 and null strings mean
 * unset.
 */
public final class AlertDialogBuilder {
	private String title = null;
	private String message = null;
	private String positiveButton = null;
	private String negativeButton = null;
	private String neutralButton = null;
	private int titleResource = -1;
	private int messageResource = -1;
	private int positiveResource = -1;
	private int negativeResource = -1;
	private int neutralResource = -1;
	private Fragment target = null;
	private int requestCode;
	private Bundle params = null;

	/**
	 * requestCode comes back in onAlertResult so one listener can tell several dialogs apart, e.g.
	 * 7 for the multi-delete confirmation.
	 */
	public AlertDialogBuilder(Fragment target, int requestCode) {
		this.target = target;
		this.requestCode = requestCode;
	}

	public AlertDialogBuilder withYesButton() {
		// Uses the platform's own strings for the yes and cancel labels.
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

	public AlertDialogFragment build() {
		Bundle results = new Bundle();
		AlertDialogFragment result = new AlertDialogFragment();
		results.putString("title", title);
		results.putString("message", message);
		results.putInt("title_resource", titleResource);
		results.putInt("message_resource", messageResource);
		results.putString("positive_button", positiveButton);
		results.putString("negative_button", negativeButton);
		results.putString("neutral_button", neutralButton);
		// AlertDialogFragment reads these key names back verbatim, including their spelling.
		results.putInt("positive_button_resouce", positiveResource);
		results.putInt("negative_button_resouce", negativeResource);
		results.putInt("neutral_button_resouce", neutralResource);
		// params is returned to the listener unchanged, or null if never set.
		results.putBundle("params", params);
		result.setArguments(results);
		result.setTargetFragment(target, requestCode);
		return result;
	}

}
