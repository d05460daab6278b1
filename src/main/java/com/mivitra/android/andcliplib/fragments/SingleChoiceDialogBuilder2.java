package com.mivitra.android.andcliplib.fragments;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Packs dialog settings into fragment arguments so the dialog can rebuild itself after recreation.
 */
public final class SingleChoiceDialogBuilder2 {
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

	public SingleChoiceDialogBuilder2(Fragment target) {
		this.target = target;
		// Results always arrive with request code 1.
		this.requestCode = 1;
	}

	public SingleChoiceDialogBuilder2 setTitleResource(int titleResource) {
		this.titleResource = titleResource;
		return this;
	}

	public SingleChoiceDialogBuilder2 setItems(CharSequence[] items) {
		this.items = items;
		return this;
	}

	public SingleChoiceDialogBuilder2 setParams(Bundle params) {
		this.params = params;
		return this;
	}

	public SingleChoiceDialogBuilder2 setChecked(int checked) {
		this.checked = checked;
		return this;
	}

	public SingleChoiceDialogFragment2 build() {
		Bundle results = new Bundle();
		SingleChoiceDialogFragment2 result = new SingleChoiceDialogFragment2();
		results.putString("title", title);
		results.putInt("title_resource", titleResource);
		results.putString("message", message);
		results.putInt("message_resource", messageResource);
		results.putCharSequenceArray("items", items);
		results.putInt("item_resource", itemResource);
		results.putInt("checked", checked);
		results.putBundle("params", params);
		result.setArguments(results);
		result.setTargetFragment(target, requestCode);
		return result;
	}

}
