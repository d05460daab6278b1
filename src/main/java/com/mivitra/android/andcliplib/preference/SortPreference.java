/*
 * Shows a dialog listing subclass items through a ClipOrderAdapter and hands them back for saving
 * when the user confirms. onCreateDialogView calls loadItems and keeps the adapter in a field.
 * onDialogClosed reads adapter.getItems() and passes the result to saveItems.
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

abstract class SortPreference extends DialogPreference {

	public SortPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract List loadItems();

	protected abstract void saveItems(final List items);

	private ClipOrderAdapter adapter;

	@Override
	protected View onCreateDialogView() {
		ListView listView = new ListView(getContext());
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setCacheColorHint(Color.TRANSPARENT);

		// loadItems runs each time the dialog view is built, so every opening starts from freshly
		// loaded items.
		final List items = loadItems();

		adapter = new ClipOrderAdapter(getContext(), LayoutRes.sort_list_item, items);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);

		LinearLayout layout = new LinearLayout(getContext());
		layout.addView(listView);

		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A cancelled dialog leaves stored values untouched.
		if (positiveResult) {
			List items = adapter.getItems();
			saveItems(items);
		}
	}

}
