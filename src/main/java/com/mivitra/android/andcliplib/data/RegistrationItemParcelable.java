/*
 * Wraps a RegistrationData so it can travel in a Parcel. writeToParcel writes a class flag and
 * then the fields in a fixed order, and the private Parcel constructor reads that same order back,
 * choosing RegistrationItem or RegistrationEntry from the flag. CREATOR's helper reaches that
 * constructor through the package-level overload.
 */
package com.mivitra.android.andcliplib.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel form of a RegistrationData. getItem gives back the class that was written:
 * a RegistrationItem (state 0) or a RegistrationEntry (folders, "../" and the root).
 */
public class RegistrationItemParcelable implements Parcelable {
	public static final Parcelable.Creator CREATOR =
		new RegistrationItemParcelableCreator();
	
	private final RegistrationData item;
	
	public RegistrationItemParcelable(RegistrationData item) {
		this.item = item;
	}
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them: class flag, id, state,
	 * type, timestamp, name, description, label, extra, tag, summary, data, and alias for entries.
	 */
	private RegistrationItemParcelable(Parcel parcel) {
		// Any non-zero flag rebuilds a RegistrationItem, and 0 rebuilds a RegistrationEntry, the
		// only class that has the trailing alias string.
		boolean isItem = parcel.readInt() != 0;
		RegistrationData data = isItem ? new RegistrationItem() : new RegistrationEntry();
		data.setId(parcel.readLong());
		data.setState(parcel.readInt());
		data.setDisplayOrder(parcel.readInt());
		data.setParentId(parcel.readLong());
		data.setName(parcel.readString());
		data.setDescription(parcel.readString());
		data.setPasswordHash(parcel.readString());
		data.setSalt(parcel.readString());
		data.setUpdateDate(parcel.readString());
		data.setCreateDate(parcel.readString());
		data.setData(parcel.createByteArray());
		if (!isItem) {
			((RegistrationEntry) data).setAlias(parcel.readString());
		}
		this.item = data;
	}
	
	/**
	 * Package-level so the creator can reach the private parcel constructor. The byte is ignored.
	 */
	RegistrationItemParcelable(Parcel parcel, byte b) {
		this(parcel);
	}
	
	public final RegistrationData getItem() {
		return item;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Any change to this order needs the same change in the parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Anything that is not a RegistrationItem is cast to RegistrationEntry below, so item must
		// be one of these two classes or writing throws ClassCastException.
		boolean isItem = item instanceof RegistrationItem;
		dest.writeInt(isItem ? 1 : 0);
		dest.writeLong(item.getId());
		dest.writeInt(item.getState());
		dest.writeInt(item.getDisplayOrder());
		dest.writeLong(item.getParentId());
		dest.writeString(item.getName());
		dest.writeString(item.getDescription());
		dest.writeString(item.getPasswordHash());
		dest.writeString(item.getSalt());
		dest.writeString(item.getUpdateDate());
		dest.writeString(item.getCreateDate());
		dest.writeByteArray(item.getData());
		// Items write no alias: with flag 1 the parcel ends after the data bytes, and with flag 0
		// one more string follows.
		if (!isItem) {
			dest.writeString(((RegistrationEntry) item).getAlias());
		}
	}
}
