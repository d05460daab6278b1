/*
 * Drives the multi-select action mode of RegistrationListFragment's list. It inflates the
 * selection menu, applies select-all, delete, copy, notification and combine to the checked rows,
 * and returns the list to single choice on exit. The owner is held through a WeakReference and
 * dereferenced on every callback, so each callback assumes the fragment still exists. Delete
 * either asks for confirmation through an AlertDialogFragment with request code 7, whose answer
 * goes to the owner fragment, or starts loader 3 with the owner as the loader callbacks.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.MenuResources;
import com.mivitra.android.andcliplib.PluralResources;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationItemParcelable;
import com.mivitra.android.andcliplib.regist.RegistrationDataAdapter;
import com.mivitra.android.util.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class RegistrationActionModeCallback implements AbsListView.MultiChoiceModeListener {
	private WeakReference<RegistrationListFragment> ownerRef;

	public RegistrationActionModeCallback(RegistrationListFragment owner) {
		ownerRef = new WeakReference<RegistrationListFragment>(owner);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		((Activity) ownerRef.get().getHostActivity()).getMenuInflater().inflate(MenuResources.multiSelect, menu);
		mode.setTitle(StringResources.multiSelectTitle);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		((RegistrationDataAdapter) ownerRef.get().listView.getAdapter()).setVisibility(View.GONE);
		ownerRef.get().listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		ownerRef.get().listView.clearChoices();
		ownerRef.get().listView.invalidateViews();
		ownerRef.get().onMultiChoiceFinished();
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		Context ctx = ownerRef.get().getHostActivity();
		// Read before select-all changes anything, so it reflects the state at the moment the item
		// was tapped.
		int checkedItemCount = ownerRef.get().listView.getCheckedItemCount();
		if (item.getItemId() == IdRes.actionSelectAll) {
			int count = ownerRef.get().listView.getCount();
			boolean checked;
			// Select-all toggles. If every row is already checked (5 of 5), all rows are unchecked
			// and the subtitle is cleared. Otherwise (3 of 5), all 5 rows become checked and the
			// subtitle shows the plural string formatted with 5.
			if (checkedItemCount == count) {
				checked = false;
				mode.setSubtitle(null);
			} else {
				checked = true;
				String text = String.format(
						ctx.getResources().getQuantityString(PluralResources.selectedItems, count), count);
				mode.setSubtitle(text);
			}
			for (int i = 0; i < count; i++) {
				ownerRef.get().listView.setItemChecked(i, checked);
			}
			return true;
		}
		// With nothing checked, no action runs. A long toast names the tapped action in the
		// no-selection format, using an empty name for any other id, and the mode stays open.
		if (checkedItemCount == 0) {
			String target = "";
			if (item.getItemId() == IdRes.actionDelete) {
				target = ctx.getString(StringResources.labelDelete);
			} else if (item.getItemId() == IdRes.actionCopy) {
				target = ctx.getString(StringResources.labelCopy);
			} else if (item.getItemId() == IdRes.actionNotification) {
				target = ctx.getString(StringResources.labelNotification);
			} else if (item.getItemId() == IdRes.actionCombine) {
				target = ctx.getString(StringResources.labelCombine);
			}
			String message = String.format(ctx.getString(StringResources.noSelectionFormat), target);
			ToastHelper.show(ctx, message, Toast.LENGTH_LONG);
		} else {
			if (item.getItemId() == IdRes.actionDelete) {
				ownerRef.get().getPreferences();
				// Confirmation is on by default when the preference was never stored.
				boolean confirm = AppPreferences.getBoolean("key_delete_confirm", true);
				if (confirm) {
					// The mode is not finished on this path, so the selection stays while the
					// dialog is shown.
					AlertDialogFragment dlg = new AlertDialogBuilder(ownerRef.get(), 7)
							.setTitleResource(StringResources.deleteConfirmTitle)
							.setMessageResource(StringResources.deleteConfirmMessage)
							.withYesButton()
							.withCancelButton()
							.build();
					dlg.show(ownerRef.get().getFragmentManager(), "multi_delete_confirm");
				} else {
					Bundle params = new Bundle();
					// The checked rows are wrapped as parcels under "datas". initLoader reuses a
					// loader that already exists with id 3 instead of starting a new one.
					RegistrationData[] selected = ownerRef.get().getCheckedItems().toArray(
							new RegistrationData[0]);
					RegistrationItemParcelable[] parcels = new RegistrationItemParcelable[selected.length];
					for (int i = 0; i < selected.length; i++) {
						parcels[i] = new RegistrationItemParcelable(selected[i]);
					}
					params.putParcelableArray("datas", parcels);
					ownerRef.get().getLoaderManager().initLoader(3, params, ownerRef.get());
					mode.finish();
					return true;
				}
			} else if (item.getItemId() == IdRes.actionCopy) {
				// Copy passes the checked rows to moveItems and leaves the mode open.
				ownerRef.get().moveItems(ownerRef.get().getCheckedItems().toArray(new RegistrationData[0]));
			} else if (item.getItemId() == IdRes.actionNotification) {
				ArrayList<RegistrationData> selected = ownerRef.get().getCheckedItems();
				String[] texts = new String[selected.size()];
				for (int i = 0; i < selected.size(); i++) {
					// The texts keep the row order returned by getCheckedItems.
					texts[i] = selected.get(i).getDescription();
				}
				ClipboardActions.showReserveNotifications(ctx, texts, ownerRef.get().isProVersion());
				mode.finish();
				return true;
			} else if (item.getItemId() == IdRes.actionCombine) {
				ArrayList<RegistrationData> selected = ownerRef.get().getCheckedItems();
				String[] texts = new String[selected.size()];
				for (int i = 0; i < selected.size(); i++) {
					texts[i] = selected.get(i).getDescription();
				}
				ownerRef.get().getPreferences();
				// The descriptions are joined with the stored separator, a newline by default, so
				// two rows "a" and "b" give a, newline, b. The result is copied to the clipboard
				// before the mode closes.
				String text = ClipboardActions.join(texts, AppPreferences.getString("key_combine_separator", "\n"));
				ClipboardActions.copyToClipboard(ownerRef.get().getHostActivity(), text);
				mode.finish();
				return true;
			}
		}
		// Every branch reports the menu item as handled.
		return true;
	}

}
