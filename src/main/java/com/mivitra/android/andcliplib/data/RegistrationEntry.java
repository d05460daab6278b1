/*
 * Serializable registration record that keeps the password hash, the salt and an alias besides the
 * common RegistrationData fields. Unlike RegistrationItem it is not a ListEntry. Every setter
 * assigns its value as given, null included, with no checks.
 */
package com.mivitra.android.andcliplib.data;

import java.io.Serializable;

public final class RegistrationEntry implements RegistrationData, Serializable {
	
	private long id;
	
	private int displayOrder;
	
	private int state;
	
	private String name;
	
	/**
	 * Stored and returned as given, whereas RegistrationItem drops it.
	 */
	private String passwordHash;
	
	private String description;
	
	/**
	 * Dates start null and are kept as plain strings.
	 */
	private String createDate = null;
	
	private String updateDate = null;
	
	private String salt;
	
	/**
	 * The alias is outside RegistrationData, so code that holds only the interface cannot read or
	 * set it.
	 */
	private String alias;
	
	/**
	 * Stays 0 until setParentId is called.
	 */
	private long parentId;
	
	public final long getId() {
		return id;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setData(byte[] data) {
	}
	
	public final void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	
	public final void setId(long id) {
		this.id = id;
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

	public final void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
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
	
	public final void setSalt(String salt) {
		this.salt = salt;
	}
	
	public final String getAlias() {
		return alias;
	}
	
	public final void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public final void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	
	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final String getName() {
		return name;
	}

	public final String getPasswordHash() {
		return passwordHash;
	}

	public final String getDescription() {
		return description;
	}

	public final byte[] getData() {
		return null;
	}

	public final String getSalt() {
		return salt;
	}

	public final String getCreateDate() {
		return createDate;
	}

	public final String getUpdateDate() {
		return updateDate;
	}
	

}
