/*
 * Checkable list item with id, name, description and display text, implementing SelectableItem.
 * Each text setter turns null into "", but a text that is never set stays null. toString returns
 * the display text, so it is null until setDisplayText runs.
 */
package com.mivitra.android.andcliplib.data;

public final class RecentItem implements SelectableItem {

	private long id;

	private String name;

	private String description;

	private String displayText;

	/**
	 * False until setChecked is called.
	 */
	private boolean checked;

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
		if (null == this.name) {
			this.name = "";
		}
	}

	/**
	 * @see com.mivitra.android.andcliplib.data.SelectableItem#setChecked(boolean)
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @see com.mivitra.android.andcliplib.data.SelectableItem#getName()
	 */
	public final String getName() {
		return name;
	}

	public final void setDisplayText(String s) {
		this.displayText = s;
		if (null == this.displayText) {
			this.displayText = "";
		}
	}

	/* (non-Javadoc)
	 * @see com.mivitra.android.andcliplib.data.SelectableItem#getDescription()
	 */
	public final String getDescription() {
		return description;
	}

	public final void setDescription(String desc) {
		this.description = desc;
		if (null == description) {
			this.description = "";
		}
	}
	/**
	 * @see com.mivitra.android.andcliplib.data.SelectableItem#isChecked()
	 */
	public final boolean isChecked() {
		return checked;
	}

    /**
     * Returns the same value as getDescription.
     */
    public final String getDetail() {
        return description;
    }


	/**
	 * Returns only displayText, not a summary of the other fields.
	 */
	public String toString() {
		return displayText;
	}

}
