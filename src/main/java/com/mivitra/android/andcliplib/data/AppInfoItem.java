/*
 * Mutable record of one app entry, shown as list view type 4 with name as title, summary as
 * subtitle and description as detail. Icon and activity info are transient, so Java serialization
 * drops them and they come back null.
 */
package com.mivitra.android.andcliplib.data;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public final class AppInfoItem implements ListEntry, Serializable {
	
	private long id;
	
	private String name;
	
	private transient Drawable icon;
	
	private String summary;
	private String description;
	
	private transient ActivityInfo activityInfo;
	
	public final String getName() {
		return name;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setActivityInfo(ActivityInfo info) {
		this.activityInfo = info;
	}

	/**
	 * Clears the drawable's callback so it stops referring to any View that held it. A null icon
	 * is stored as is.
	 */
	public final void setIcon(Drawable icon) {
		this.icon = icon;
		if (null != this.icon) {
			this.icon.setCallback(null);
		}
	}

	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
	
	public final String getSummary() {
		return summary;
	}
	
	public final void setSummary(String summary) {
		this.summary = summary;
	}
	
	public final ActivityInfo getActivityInfo() {
		return activityInfo;
	}

	public final int getViewType() {
		return 4;
	}

	public final String getTitle() {
		return name;
	}

	public final String getSubtitle() {
		return summary;
	}
	
	public final String getDetail() {
		return description;
	}

}
