/*
 * Edits the list of clipboard menu functions for one screen, chosen by this preference's key.
 * loadItems asks ClipboardActions for the menu items for that key. saveItems stores the actions of
 * the checked items, in list order, as a comma-separated string under the matching function key,
 * then passes the string to the change listeners.
 */
package com.mivitra.android.andcliplib.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.common.PrioritizedItem;
import com.mivitra.android.andcliplib.data.Toggleable;

import java.util.ArrayList;
import java.util.List;

public class FunctionSortPreference extends SortPreference {

	public FunctionSortPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final List loadItems() {
		final ArrayList items = ClipboardActions
				.buildMenuItems(getContext(), super.getKey());
		ArrayList<Toggleable> toggleableItems = new ArrayList<Toggleable>();
		for (int i = 0; i < items.size(); i++) {
			toggleableItems.add((Toggleable) items.get(i));
		}

		return toggleableItems;
	}

	@Override
	protected final void saveItems(List items) {
		ArrayList<String> checkedIds = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			// Items loaded as Toggleable must also be PrioritizedItem instances here, or the cast
			// throws ClassCastException.
			PrioritizedItem item = (PrioritizedItem) items.get(i);
			if (item.isChecked()) {
				checkedIds.add(item.getAction().toString());
			}
		}

		// For example, two checked items whose actions print as A and B store "A,B". When no item
		// is checked, the stored value is the empty string.
		StringBuilder checked = new StringBuilder();
		if (checkedIds.size() > 0) {
			checked.append(checkedIds.get(0));
			for (int i = 1; i < checkedIds.size(); i++)
				checked.append(",").append(checkedIds.get(i));
		}

		String value = checked.toString();

		AppPreferences pref = AppPreferences.getInstance();
		if ("key_func_history".equals(super.getKey())) {
			pref.putString("key_func_history", value);
		} else if ("key_func_regist".equals(super.getKey())) {
			pref.putString("key_func_regist", value);
		} else if ("key_func_contacts".equals(super.getKey())) {
			pref.putString("key_func_contacts", value);
		} else if ("key_func_bookmark".equals(super.getKey())) {
			pref.putString("key_func_bookmark", value);
		} else {
			pref.putString("key_func_application", value);
		}

		callChangeListener(value);
	}
}
