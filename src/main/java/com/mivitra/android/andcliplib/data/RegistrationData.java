package com.mivitra.android.andcliplib.data;

/**
 * Shared contract of RegistrationItem and RegistrationEntry. Implementations may drop some values:
 * RegistrationItem ignores label and extra, and RegistrationEntry ignores data.
 */
public interface RegistrationData {

	public void setId(long id);
	
	public void setState(int state);
	
	public void setName(String name);
	
	public long getTimestamp();
	
	public void setData(byte[] data);
	
	public void setLabel(String label);
	
	public void setTag(String tag);
	
	public int getState();
	
	public long getId();
	
	public void setTimestamp(long timestamp);
	
	public int getType();
	
	public void setExtra(String extra);
	
	public String getDescription();
	
	public void setSummary(String summary);

	public void setType(int type);

	public void setDescription(String description);

	public String getName();

	public String getLabel();

	public byte[] getData();

	public String getExtra();

	public String getTag();

	public String getSummary();

}
