/*
 * Collects the title, message, buttons, default text and single-line flag for an
 * InputDialogFragment and packs them into its arguments. It also sets the target fragment and
 * request code so the result reaches an InputDialogListener. Each setter returns the builder for
 * chaining. Every call to build makes a new fragment from the current settings.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Fragment;
import android.os.Bundle;

public final class InputDialogBuilder {

	/**
	 * These have no setters, so build always writes null for title, message and the string button
	 * labels.
	 */
	private String title = null, message = null;
	/**
	 * -1 means no resource; InputDialogFragment then falls back to the matching string entry.
	 */
	private int titleResource = -1, messageResource = -1;
	private String positiveButton = null, negativeButton = null, neutralButton = null;
	private int positiveButtonResource = -1, negativeButtonResource = -1, neutralButtonResource = -1;
	private String defaultText = "";
	private boolean singleLine = false;
	
	private Fragment target = null;
	private int requestCode;
	private Bundle params = null;
	
	public InputDialogBuilder (Fragment target, int requestCode){
		this.target = target;
		this.requestCode = requestCode;
	}
	
	/**
	 * Uses the platform's android.R.string.ok label; withCancelButton likewise uses
	 * android.R.string.cancel.
	 */
	public InputDialogBuilder withOkButton(){
		this.positiveButtonResource = android.R.string.ok;
		return this;
	}
	
	public InputDialogBuilder withCancelButton(){
		this.negativeButtonResource = android.R.string.cancel;
		return this;
	}
	
	public InputDialogBuilder setTitleResource(int titleResource){
		this.titleResource = titleResource;
		return this;
	}
	
	public InputDialogBuilder setNeutralButtonResource(int neutralButtonResource){
		this.neutralButtonResource = neutralButtonResource;
		return this;
	}
	
	public InputDialogBuilder setSingleLine(){
		this.singleLine = true;
		return this;
	}
	
	public InputDialogBuilder setDefaultText(String defaultText){
		this.defaultText = defaultText;
		return this;
	}
	
	public InputDialogBuilder setParams(Bundle params){
		this.params = params;
		return this;
	}
	
	public InputDialogFragment build(){
		
		Bundle args = new Bundle();
		
		InputDialogFragment dialog = new InputDialogFragment();

		args.putString("title", this.title);
		args.putString("message", this.message);
		
		args.putInt("title_resource", this.titleResource);
		args.putInt("message_resource", this.messageResource);
		
		args.putString("positive_button", this.positiveButton);
		args.putString("negative_button", this.negativeButton);
		args.putString("neutral_button", this.neutralButton);
		
		// These key strings must match exactly the ones InputDialogFragment reads.
		args.putInt("positive_button_resouce", this.positiveButtonResource);
		args.putInt("negative_button_resouce", this.negativeButtonResource);
		args.putInt("neutral_button_resouce", this.neutralButtonResource);
		
		args.putString("default", this.defaultText);
		
		args.putBoolean("single_line", this.singleLine);
		
		// Null unless setParams was called.
		args.putBundle("params", this.params);
		
		dialog.setArguments(args);
		dialog.setTargetFragment(this.target, this.requestCode);
		
		return dialog;
	}
	
}
