/*
 * Contact row for lists (view type 2) that sorts by its sort key, with display name as title and
 * name as subtitle. BaseContactSource also uses it for section headers with id -1.
 */
package com.mivitra.android.andcliplib.data;

import java.io.Serializable;

public final class ContactItem implements ListEntry, Serializable,
		Comparable {
	private long id;

	private String name;

	private String displayName;

	private String sortKey;

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	/**
	 * Null becomes "", so after any set getName never returns null. Before the first set it is
	 * null.
	 */
	public final void setName(String name) {
		this.name = name;
		if (null == this.name) {
			this.name = "";
		}
	}

	public final String getName() {
		return name;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
		if (null == this.displayName) {
			this.displayName = "";
		}
	}

	public final String getDisplayName() {
		return displayName;
	}
	
	public final void setSortKey(String key) {
		this.sortKey = key;
	}
	
	/**
	 * Orders by sortKey with String.compareTo, that is by UTF-16 code units. Both keys must be
	 * set.
	 */
	public final int compareTo(Object rhs) {
		ContactItem rec = (ContactItem)rhs;
		return this.sortKey.compareTo(rec.sortKey);
	}
	
	public final String getSortKey() {
		return sortKey;
	}

	public final int getViewType() {
		return 2;
	}

	public final String getTitle() {
		return displayName;
	}

	public final String getSubtitle() {
		return name;
	}
	
	public final String getDetail() {
		return null;
	}
}
