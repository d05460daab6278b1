package com.mivitra.android.andcliplib.data;

/**
 * Shared contract of RegistrationItem and RegistrationEntry. Implementations may drop some values:
 * RegistrationItem ignores the password hash and salt, and RegistrationEntry ignores data.
 */
public interface RegistrationData {

	public void setId(long id);
	
	public void setState(int state);
	
	public void setName(String name);
	
	public long getParentId();
	
	public void setData(byte[] data);
	
	public void setPasswordHash(String passwordHash);
	
	public void setUpdateDate(String updateDate);
	
	public int getState();
	
	public long getId();
	
	public void setParentId(long parentId);
	
	public int getDisplayOrder();
	
	public void setSalt(String salt);
	
	public String getDescription();
	
	public void setCreateDate(String createDate);

	public void setDisplayOrder(int displayOrder);

	public void setDescription(String description);

	public String getName();

	public String getPasswordHash();

	public byte[] getData();

	public String getSalt();

	public String getUpdateDate();

	public String getCreateDate();

}
