/*
 * Registration record that is also a list row (view type 1), with description as title, name as
 * subtitle and no detail line. It keeps id, display order, state, name, description, dates, parent
 * id and a data byte array, and is Serializable.
 */
package com.mivitra.android.andcliplib.data;

import java.io.Serializable;

public final class RegistrationItem implements RegistrationData, ListEntry, Serializable {

	private long id;
	
	private int displayOrder;
	
	private int state;
	
	private String name;
	
	private String description;
	
	/**
	 * Dates start null and are kept as plain strings.
	 */
	private String createDate = null;
	
	private String updateDate = null;
	
	private byte[] data;
	
	/**
	 * Stays 0 until setParentId is called.
	 */
	private long parentId;
	
	public final long getId() {
		return id;
	}
	
	public final void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	
	public final void setId(long id) {
		this.id = id;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Stores the caller's array itself, not a copy, so later changes to that array show through
	 * getData. Null is kept.
	 */
	public final void setData(byte[] data) {
		this.data = data;
	}
	
	public final long getParentId() {
		return parentId;
	}
	
	public final void setState(int state) {
		this.state = state;
	}

	public final void setParentId(long parentId) {
		this.parentId = parentId;
	}

	/**
	 * Discards the password hash, so getPasswordHash always returns "".
	 */
	public final void setPasswordHash(String passwordHash) {
		
	}
	
	public final int getDisplayOrder() {
		return displayOrder;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
	
	public final int getState() {
		return state;
	}
	
	/**
	 * Discards the value, so getSalt always returns null.
	 */
	public final void setSalt(String salt) {

	}
	
	public final int getViewType() {
		return 1;
	}

	public final void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	/**
	 * The title comes from description, not name, so a row with no description has a null title.
	 */
	public final String getTitle() {
		return description;
	}
	
	public final String getSubtitle() {
		return name;
	}
	
	public final String getDetail() {
		return null;
	}

	public final void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public final String getName() {
		return name;
	}

	public final String getPasswordHash() {
		return "";
	}

	public final String getDescription() {
		return description;
	}

	public final byte[] getData() {
		return data;
	}

	public final String getSalt() {
		return null;
	}

	public final String getCreateDate() {
		return createDate;
	}

	public final String getUpdateDate() {
		return updateDate;
	}
	

}
