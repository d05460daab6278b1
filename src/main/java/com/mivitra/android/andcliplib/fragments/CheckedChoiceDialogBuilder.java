/*
 * Chained setters record the dialog settings and return this. build copies them into a new
 * argument Bundle under fixed keys such as "title_resource" and "checked", and sets the target
 * fragment with request code 1. Every build call creates a new fragment, so one builder can
 * produce several dialogs.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Packs dialog settings into fragment arguments so the dialog can rebuild itself after recreation.
 */
public final class CheckedChoiceDialogBuilder {
	/**
	 * title, message, messageResource and itemResource have no setter here, so build always packs
	 * null, -1, null-free -1 and 0 for them.
	 */
	private String title = null;
	private int titleResource = -1;
	private String message = null;
	private int messageResource = -1;
	private CharSequence[] items;
	private int itemResource;
	/**
	 * Index selected initially; 0 preselects the first item.
	 */
	private int checked = 0;
	private Fragment target;
	private int requestCode;
	private Bundle params = null;

	public CheckedChoiceDialogBuilder(Fragment target) {
		this.target = target;
		// Results always arrive with request code 1.
		this.requestCode = 1;
	}

	public CheckedChoiceDialogBuilder setTitleResource(int titleResource) {
		this.titleResource = titleResource;
		return this;
	}

	public CheckedChoiceDialogBuilder setItems(CharSequence[] items) {
		this.items = items;
		return this;
	}

	public CheckedChoiceDialogBuilder setParams(Bundle params) {
		this.params = params;
		return this;
	}

	public CheckedChoiceDialogBuilder setChecked(int checked) {
		this.checked = checked;
		return this;
	}

	public CheckedChoiceDialogFragment build() {
		Bundle args = new Bundle();
		CheckedChoiceDialogFragment dialog = new CheckedChoiceDialogFragment();
		args.putString("title", title);
		args.putInt("title_resource", titleResource);
		args.putString("message", message);
		args.putInt("message_resource", messageResource);
		args.putCharSequenceArray("items", items);
		args.putInt("item_resource", itemResource);
		args.putInt("checked", checked);
		// params defaults to null and is stored unchanged, so if setParams is never called,
		// "params" holds a null Bundle.
		args.putBundle("params", params);
		dialog.setArguments(args);
		dialog.setTargetFragment(target, requestCode);
		return dialog;
	}

}
