/*
 * Shows a checklist dialog built from subclass data and saves it only when the user confirms.
 * onCreateDialogView calls loadItems and wraps the list in a CheckBoxAdapter. The adapter field
 * carries that list to onDialogClosed, which passes it to saveItems with the toggles already
 * applied.
 */
package com.mivitra.android.andcliplib.preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivitra.android.andcliplib.LayoutRes;

import java.util.List;

abstract class ListCheckBoxPreference extends DialogPreference {

	public ListCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract List loadItems();

	protected abstract void saveItems(final List items);

	private CheckBoxAdapter adapter;

	@Override
	protected View onCreateDialogView() {
		ListView listView = new ListView(getContext());
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setCacheColorHint(Color.TRANSPARENT);

		List items = loadItems();

		adapter = new CheckBoxAdapter(getContext(), LayoutRes.check_list_item, items);
		listView.setAdapter(adapter);

		LinearLayout layout = new LinearLayout(getContext());
		layout.addView(listView);

		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A negative or dismissed result skips saveItems, so nothing is stored.
		if (positiveResult) {
			List items = adapter.getItems();
			saveItems(items);
		}
	}
}
