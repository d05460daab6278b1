/*
 * Mutable ListEntry whose view type, title, subtitle and detail are all set from outside, so one
 * class can stand in for rows of any kind. SearchResultItemParcelable.toListEntry builds these.
 */
package com.mivitra.android.andcliplib.data;

public final class SearchResultItem implements ListEntry {
	/**
	 * Stays 0 until setViewType is called. There is no range check, so any int is kept.
	 */
	private int viewType;
	
	private String title;
	
	private String subtitle;
	
	private String detail;

	public final void setViewType(int resultType) {
		this.viewType = resultType;
	}

	public final void setTitle(String name) {
		this.title = name;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final void setDetail(String detail) {
		this.detail = detail;
	}

	/* (non-Javadoc)
	 * @see com.mivitra.android.andcliplib.data.ListEntry#getViewType()
	 */
	public final int getViewType() {
		return viewType;
	}

	/* (non-Javadoc)
	 * @see com.mivitra.android.andcliplib.data.ListEntry#getSubtitle()
	 */
	public final String getSubtitle() {
		return subtitle;
	}

	/* (non-Javadoc)
	 * @see com.mivitra.android.andcliplib.data.ListEntry#getDetail()
	 */
	public final String getDetail() {
		return detail;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mivitra.android.andcliplib.data.ListEntry#getTitle()
	 */
	public final String getTitle() {
		return title;
	}

}
