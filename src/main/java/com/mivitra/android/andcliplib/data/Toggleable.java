/*
 * Contract for items with a settable checked flag and a title.
 */
package com.mivitra.android.andcliplib.data;

public interface Toggleable {
	public void setChecked(boolean checked);
	
	public boolean isChecked();
	
	public String getTitle();
}
