/*
 * A bookmark entry for lists: setters fill in the id, name, URL and raw data, and the ListEntry
 * getters map the URL to the title and the name to the subtitle, with no detail line and a view
 * type that is always 3.
 */
package com.mivitra.android.andcliplib.data;

import java.io.Serializable;

/**
 * Bookmark list entry: the URL is the title and the name is the subtitle.
 */
public final class BookmarkItem implements ListEntry, Serializable {
	
	private long id;
	
	private String name;
	private String url;
	
	private byte[] data;

	public final String getName() {
		return name;
	}
	
	public final void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Null becomes "", so getName and getSubtitle never return null once set.
	 */
	public final void setName(String name) {
		this.name = name;
		if (null == this.name) {
			this.name = "";
		}
	}
	
	public final void setData(byte[] data) {
		this.data = data;
	}
	
	public final String getUrl() {
		return url;
	}
	
	/**
	 * Same null rule as setName, so after setUrl(null) both getUrl and getTitle return an empty
	 * string instead of null.
	 */
	public final void setUrl(String url) {
		this.url = url;
		if (null == this.url) {
			this.url = "";
		}
	}
	
	public final byte[] getData() {
		return data;
	}

	public final int getViewType() {
		return 3;
	}

	public final String getTitle() {
		return url;
	}

	public final String getSubtitle() {
		return name;
	}
	
	public final String getDetail() {
		return null;
	}
}
