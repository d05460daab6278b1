/*
 * Turns a list of SelectableItem objects into rows, each with a checkbox, a name and a
 * description. getView inflates a row once, keeps its child views in an ItemViewHolder stored as
 * the view's tag, and on every bind attaches a new CheckedChangeListener so that ticking a box
 * writes straight into the item. getItems returns the same list object the adapter was built with,
 * so callers read the edited check states back from it.
 */
package com.mivitra.android.andcliplib.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.data.SelectableItem;

import java.util.List;

final class CheckBoxAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	private List items;

	private int layoutResource;

	public CheckBoxAdapter(Context context, int layout, final List items) {
		super(context, layout, -1, items);
		layoutResource = layout;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	public final List getItems() {
		return items;
	}

	@Override
	public final View getView(final int position, View view, ViewGroup parent) {
		ItemViewHolder holder;

		if (view == null) {
			view = inflater.inflate(layoutResource, null);
			holder = new ItemViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(IdRes.item_check);
			holder.nameView = (TextView) view.findViewById(IdRes.item_name);
			// The text colours are fixed rather than taken from the theme, which suits the white
			// list background set in ListCheckBoxPreference.
			holder.nameView.setTextColor(0xFF000000);
			holder.descriptionView = (TextView) view
					.findViewById(IdRes.item_description);
			holder.descriptionView.setTextColor(0xFF444444);

			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}

		SelectableItem item = (SelectableItem) getItem(position);
		if (item != null) {
			// The listener is replaced before setChecked is called. On a recycled row, setting
			// this item's state would otherwise fire the old listener and overwrite the previous
			// item.
			holder.checkBox
					.setOnCheckedChangeListener(new CheckedChangeListener(this,
							item));
			holder.checkBox.setChecked(item.isChecked());

			holder.nameView.setText(item.getName());
			holder.descriptionView.setText(item.getDescription());
		}

		return view;
	}
}
