/*
 * Shows the contact groups as a checklist and stores the groups the user left unchecked. loadItems
 * passes the stored value to ContactsSource to build the group list. saveItems writes the ids of
 * the unchecked items back under the same key as a comma-separated string, then passes that string
 * to the change listeners.
 */
package com.mivitra.android.andcliplib.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.contacts.ContactsSource;
import com.mivitra.android.andcliplib.data.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class ContactsGroupPreference extends ListCheckBoxPreference {

	public ContactsGroupPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final List loadItems() {
		AppPreferences.getInstance();
		String contactsGroup = AppPreferences.getString("key_contacts_group", "");
		ContactsSource selector = new ContactsSource(getContext(), contactsGroup);
		// Every element must be a SelectableItem, or the cast below throws ClassCastException.
		final ArrayList items = selector
				.loadGroups(false);
		ArrayList<SelectableItem> selectableItems = new ArrayList<SelectableItem>();
		for (int i = 0; i < items.size(); i++) {
			selectableItems.add((SelectableItem) items.get(i));
		}

		return selectableItems;
	}

	@Override
	protected final void saveItems(List items) {
		ArrayList<Long> uncheckedIds = new ArrayList<Long>();
		for (int i = 0; i < items.size(); i++) {
			if (!((SelectableItem) items.get(i)).isChecked()) {
				uncheckedIds.add(((SelectableItem) items.get(i)).getId());
			}
		}

		// The ids are joined with no trailing comma. For example, unchecked ids 4 and 9 give
		// "4,9". If every group is checked, the stored value is the empty string.
		StringBuilder unchecked = new StringBuilder();
		if (uncheckedIds.size() > 0) {
			unchecked.append(uncheckedIds.get(0));
			for (int i = 1; i < uncheckedIds.size(); i++)
				unchecked.append(",").append(uncheckedIds.get(i));
		}

		String value = unchecked.toString();
		AppPreferences.getInstance().putString("key_contacts_group", value);
		callChangeListener(value);
	}
}
