package com.mivitra.android.andcliplib.data;

import java.io.Serializable;

/**
 * Registration record without binary data. It is not a list entry, and it adds an alias.
 */
public final class RegistrationEntry implements RegistrationData, Serializable {
	
	private long id;
	
	private int type;
	
	private int state;
	
	private String name;
	
	private String label;
	
	private String description;
	
	private String summary = null;
	
	private String tag = null;
	
	private String extra;
	
	private String alias;
	
	private long timestamp;
	
	public final long getId() {
		return id;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Discards the data, so getData always returns null.
	 */
	public final void setData(byte[] data) {
	}
	
	public final void setType(int type) {
		this.type = type;
	}
	
	public final void setId(long id) {
		this.id = id;
	}
	
	public final long getTimestamp() {
		return timestamp;
	}
	
	public final void setState(int state) {
		this.state = state;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setLabel(String label) {
		this.label = label;
	}
	
	public final int getType() {
		return type;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
	
	public final int getState() {
		return state;
	}
	
	public final void setExtra(String extra) {
		this.extra = extra;
	}
	
	public final String getAlias() {
		return alias;
	}
	
	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}
	
	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final String getName() {
		return name;
	}

	public final String getLabel() {
		return label;
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * Always null, whatever was passed to setData.
	 */
	public final byte[] getData() {
		return null;
	}

	public final String getExtra() {
		return extra;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getTag() {
		return tag;
	}
	

}
