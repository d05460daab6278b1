/*
 * Copies the four ListEntry values of any entry into a Parcel and back. toListEntry always returns
 * a SearchResultItem, so the original class is lost. For example, a ContactItem comes back as a
 * SearchResultItem with view type 2 and its display name as title.
 */
package com.mivitra.android.andcliplib.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultItemParcelable implements Parcelable {
	public static final Parcelable.Creator CREATOR =
		new SearchResultItemParcelableCreator();
	
	private int viewType;
	private String title;
	private String subtitle;
	private String detail;
	
	/**
	 * Reads an int, then the title, subtitle and detail strings, matching writeToParcel's order.
	 */
	private SearchResultItemParcelable(Parcel parcel) {
		this.viewType = parcel.readInt();
		this.title = parcel.readString();
		this.subtitle = parcel.readString();
		this.detail = parcel.readString();
	}

	/**
	 * Package-private entry point for the creator. The byte is ignored.
	 */
	SearchResultItemParcelable(Parcel parcel, byte b) {
		this(parcel);
	}
	
	public SearchResultItemParcelable(ListEntry le) {
		this.viewType = le.getViewType();
		this.title = le.getTitle();
		this.subtitle = le.getSubtitle();
		this.detail = le.getDetail();
	}
	
	public final ListEntry toListEntry() {
		SearchResultItem resultItem = new SearchResultItem();
		resultItem.setViewType(this.viewType);
		resultItem.setTitle(this.title);
		resultItem.setSubtitle(this.subtitle);
		resultItem.setDetail(this.detail);
		return resultItem;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.viewType);
		dest.writeString(this.title);
		dest.writeString(this.subtitle);
		dest.writeString(this.detail);
	}

}
