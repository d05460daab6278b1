/*
 * Mutable record of one history entry, exposed to lists through ListEntry. It holds id, display
 * order, title, hash, create and update date strings and a starred flag. HistoryDataParcelable
 * copies every field except starred.
 */
package com.mivitra.android.andcliplib.data;

import java.io.Serializable;

/**
 * Clipboard history row (view type 0). Title and hash are stored as given, including null.
 */
public final class HistoryItem implements ListEntry, Serializable {
	private long id;

	private int displayOrder;

	private String title;

	private String hash;

	/**
	 * Both dates stay null until set and are kept as plain strings, with no parsing.
	 */
	private String updateDate = null;

	private String createDate = null;

	/**
	 * Defaults to false, and HistoryDataParcelable does not carry it.
	 */
	private boolean starred;

	public final long getId() {
		return id;
	}

	public final void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	
	public final void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public final void setStarred(boolean starred) {
		this.starred = starred;
	}

	public final int getDisplayOrder() {
		return displayOrder;
	}

	public final void setHash(String text) {
		this.hash = text;
	}

	/**
	 * Returns the same value as getTitle. HistoryDataParcelable reads the title through this
	 * method.
	 */
	public final String getTitleText() {
		return title;
	}

	public final String getUpdateDate() {
		return updateDate;
	}
	
	public final String getCreateDate() {
		return createDate;
	}

	public final String getHash() {
		return hash;
	}

	public final int getViewType() {
		return 0;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * Always null here. The stored hash is read through getHash.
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
