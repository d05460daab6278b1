package com.mivitra.android.andcliplib.data;

import java.io.Serializable;

/**
 * Registration row in lists (view type 1): the description is the title and the name is the
 * subtitle.
 */
public final class RegistrationItem implements RegistrationData, ListEntry, Serializable {

	private long id;
	
	private int type;
	
	private int state;
	
	private String name;
	
	private String description;
	
	private String summary = null;
	
	private String tag = null;
	
	private byte[] data;
	
	private long timestamp;
	
	public final long getId() {
		return id;
	}
	
	public final void setType(int type) {
		this.type = type;
	}
	
	public final void setId(long id) {
		this.id = id;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * The array is kept as given, not copied.
	 */
	public final void setData(byte[] data) {
		this.data = data;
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

	/**
	 * Discards the label, so getLabel always returns "".
	 */
	public final void setLabel(String label) {
		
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
	
	/**
	 * Discards the value, so getExtra always returns null.
	 */
	public final void setExtra(String extra) {

	}
	
	public final int getViewType() {
		return 1;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}
	
	public final String getTitle() {
		return description;
	}
	
	public final String getSubtitle() {
		return name;
	}
	
	public final String getDetail() {
		return null;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getName() {
		return name;
	}

	public final String getLabel() {
		return "";
	}

	public final String getDescription() {
		return description;
	}

	public final byte[] getData() {
		return data;
	}

	public final String getExtra() {
		return null;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getTag() {
		return tag;
	}
	

}
