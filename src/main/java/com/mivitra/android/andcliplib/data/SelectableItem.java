/*
 * Contract for rows with an id, a name, a description and a checked flag.
 */
package com.mivitra.android.andcliplib.data;

public interface SelectableItem {
	
	public long getId();
	
	public void setChecked(boolean selected);
	
	public String getName();
	
	public String getDescription();

	public boolean isChecked();
}
