package com.mivitra.android.andcliplib.data;

/**
 * Row shown in a list. getViewType returns 0 to 3 as listed, or 4 for AppInfoItem.
 */
public interface ListEntry {
	
	/**
	 * 0 : ClipboardItem
	 * 1 : Registration
	 * 2 : Contact Item
	 * 3 : File Item
	 * 
	 * @return
	 */
	public int getViewType();
	
	public String getTitle();
	
	public String getSubtitle();

	public String getDetail();

}
