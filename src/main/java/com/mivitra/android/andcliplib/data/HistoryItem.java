package com.mivitra.android.andcliplib.data;

import java.io.Serializable;

/**
 * Clipboard history row (view type 0). Title and subtitle are stored as given, including null.
 */
public final class HistoryItem implements ListEntry, Serializable {
	private long id;

	private int count;

	private String title;

	private String subtitle;

	private String note = null;

	private String packageName = null;

	private boolean starred;

	public final long getId() {
		return id;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setTitle(String string) {
		this.title = string;
	}

	public final void setNote(String string) {
		this.note = string;
	}
	
	public final void setPackageName(String string) {
		this.packageName = string;
	}

	public final void setStarred(boolean starred) {
		this.starred = starred;
	}

	public final int getCount() {
		return count;
	}

	public final void setSubtitleText(String text) {
		this.subtitle = text;
	}

	public final String getTitleText() {
		return title;
	}

	public final String getNote() {
		return note;
	}
	
	public final String getPackageName() {
		return packageName;
	}

	public final String getSubtitleText() {
		return subtitle;
	}

	public final int getViewType() {
		return 0;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * Always null here. The stored subtitle is read through getSubtitleText.
	 */
	public final String getSubtitle() {
		return null;
	}
	
	public final String getDetail() {
		return null;
	}

	public final boolean isStarred() {
		return starred;
	}

}
