/*
 * Carries a HistoryItem across an Android Parcel and rebuilds it on the other side. The fields
 * hold values under other names: subtitle holds the hash, packageName the create date, note the
 * update date and count the display order. The starred flag is not carried, so toHistoryItem
 * always gives starred false.
 */
package com.mivitra.android.andcliplib.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryDataParcelable implements Parcelable {
	public static final Parcelable.Creator CREATOR =
		new HistoryDataParcelableCreator();
	
	private long id;
	
	private String title;
	
	private String subtitle;
	
	private String note;
	
	private String packageName;
	
	private int count;
	
	/**
	 * Reads in the exact order writeToParcel writes: a long, a string, an int, then three strings.
	 */
	private HistoryDataParcelable(Parcel parcel) {
		this.id = parcel.readLong();
		this.title = parcel.readString();
		this.count = parcel.readInt();
		this.subtitle = parcel.readString();
		this.packageName = parcel.readString();
		this.note = parcel.readString();
	}
	
	/**
	 * Package-private entry point for HistoryDataParcelableCreator. The byte is ignored.
	 */
	HistoryDataParcelable(Parcel parcel, byte b) {
		this(parcel);
	}
	
	public HistoryDataParcelable(HistoryItem hi) {
		this.id = hi.getId();
		this.title = hi.getTitleText();
		this.count = hi.getDisplayOrder();
		this.subtitle = hi.getHash();
		this.packageName = hi.getCreateDate();
		this.note = hi.getUpdateDate();
	}
	
	public final HistoryItem toHistoryItem() {
		HistoryItem hi = new HistoryItem();
		hi.setId(this.id);
		hi.setTitle(this.title);
		hi.setDisplayOrder(this.count);
		hi.setHash(this.subtitle);
		hi.setCreateDate(this.packageName);
		hi.setUpdateDate(this.note);
		return hi;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.title);
		dest.writeInt(this.count);
		dest.writeString(this.subtitle);
		dest.writeString(this.packageName);
		dest.writeString(this.note);
	}
}
