/*
 * Builds a CustomDialogFragment whose arguments hold the caller's params bundle under "params".
 * The builder also sets the target fragment and request code, so the dialog can hand both back to
 * a CustomDialogListener.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Fragment;
import android.os.Bundle;

public final class CustomDialogBuilder {
	
	private Fragment target = null;
	private int requestCode;
	/**
	 * May stay null if setParams is never called; the listener then receives a null params bundle.
	 */
	private Bundle params = null;

	public CustomDialogBuilder (Fragment target, int requestCode){
		this.target = target;
		this.requestCode = requestCode;
	}
	
	public CustomDialogBuilder setParams(Bundle params){
		this.params = params;
		return this;
	}
	
	public CustomDialogFragment build(){
		
		Bundle args = new Bundle();

		args.putBundle("params", this.params);
		
		CustomDialogFragment dialog = new CustomDialogFragment();
		dialog.setArguments(args);
		dialog.setTargetFragment(this.target, this.requestCode);
		
		return dialog;
	}
}
