/*
 * Drives the history list's multi-select action mode and carries out the chosen bulk action on the
 * checked rows. onCreateActionMode inflates the multi-choice menu. onActionItemClicked toggles
 * select-all or, once at least one row is checked, deletes, processes, reserves or combines the
 * entries the fragment reports as checked. onDestroyActionMode returns the list to single choice
 * and tells the fragment the mode has ended. The fragment is held weakly and reached through get()
 * in each callback, and its historyList is read and changed directly.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.MenuRes;
import com.mivitra.android.andcliplib.PluralsRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.data.HistoryDataParcelable;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.history.HistoryDataAdapter;
import com.mivitra.android.util.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class HistoryMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

	private WeakReference<HistoryListFragment> fragmentRef;

	public HistoryMultiChoiceListener(HistoryListFragment fragment) {
		fragmentRef = new WeakReference<HistoryListFragment>(fragment);

	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// The checked count is read first: select-all compares it with the row count, and the
		// other actions need it above zero.
		int count = fragmentRef.get().historyList.getCheckedItemCount();

		boolean booleanVal = true;
		int rowCount = 0;
		if (item.getItemId() == IdRes.menu_select_all) {
			rowCount = fragmentRef.get().historyList.getCount();
			// Select-all toggles. With all 5 of 5 rows checked it unchecks all 5 and clears the
			// subtitle; with 3 of 5 checked it checks all 5 and shows the plural count for 5.
			if (count == rowCount) {
				mode.setSubtitle(null);
				booleanVal = false;
			} else {
				mode.setSubtitle(String.format(fragmentRef.get().getResources().getQuantityString(PluralsRes.selected_count,
						rowCount), rowCount));
			}

			for (int i = 0; i < rowCount; i++) {
				fragmentRef.get().historyList.setItemChecked(i, booleanVal);
			}

			return true;
		} else {
			if (count == 0) {
				// Names the refused action in the toast; an item id not matched below keeps this
				// initial value.
				String action = "";
				if (item.getItemId() == IdRes.menu_delete)
					action = fragmentRef.get().getString(StringResources.action_delete);
				else if (item.getItemId() == IdRes.menu_process_selected)
					action = fragmentRef.get().getString(StringResources.action_process_selected);
				else if (item.getItemId() == IdRes.menu_reserve)
					action = fragmentRef.get().getString(StringResources.action_reserve);
				else if (item.getItemId() == IdRes.menu_combine)
					action = fragmentRef.get().getString(StringResources.action_combine);

				String error = String.format(fragmentRef.get().getString(
						StringResources.no_item_selected), action);
				ToastHelper.show(fragmentRef.get().getHostActivity(), error, Toast.LENGTH_LONG);
			} else {

				if (item.getItemId() == IdRes.menu_delete) {
					fragmentRef.get().getPreferences();
					// Deletion asks for confirmation unless key_delete_confirm is false, and the
					// default is true. The confirmed path goes to the fragment under dialog id 4,
					// and the mode stays open.
					booleanVal = AppPreferences.getBoolean("key_delete_confirm", true);
					if (booleanVal) {
						AlertDialogBuilder builder = new AlertDialogBuilder(fragmentRef.get(), 4);
						AlertDialogFragment d = builder.setTitleResource(StringResources.confirm_title).setMessageResource(
								StringResources.delete_confirm).withYesButton().withCancelButton().build();
						d.show(fragmentRef.get().getFragmentManager(), "multi_delete_confirm"); 
					} else {
						// delete selected items
						List<HistoryItem> list = fragmentRef.get().getCheckedEntries();
						HistoryItem[] items = list.toArray(new HistoryItem[0]);
						// If any checked item is starred, the primary clip is replaced once, and
						// the loop stops at the first match.
						for (int i = 0; i < items.length; i++) {
							if (items[i].isStarred()) {
								ClipboardManager manager = (ClipboardManager) fragmentRef.get()
										.getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
								manager.setPrimaryClip(ClipData.newPlainText("text_data", ""));
								break;
							}
						}

						Bundle param = new Bundle();
						HistoryDataParcelable[] holders = new HistoryDataParcelable[items.length];
						for (int i = 0; i < items.length; i++) {
							holders[i] = new HistoryDataParcelable(items[i]);
						}
						// Items are wrapped as HistoryDataParcelable under "datas" and passed to
						// loader 3, whose callbacks are the fragment itself.
						param.putParcelableArray("datas", holders);

						fragmentRef.get().getLoaderManager().initLoader(3, param, fragmentRef.get());
						mode.finish();

						return true;
					}
				} else if (item.getItemId() == IdRes.menu_process_selected) {
					List<HistoryItem> list = fragmentRef.get().getCheckedEntries();

					// Processing opens the fragment's dialog and leaves the action mode open,
					// unlike reserve and combine.
					fragmentRef.get().showRegistDialog(
							list.toArray(new HistoryItem[0]));
				} else if (item.getItemId() == IdRes.menu_reserve) {
					ArrayList<HistoryItem> list = fragmentRef.get().getCheckedEntries();

					// The titles of the checked entries, in the order getCheckedEntries returns
					// them, go to one notification call.
					String[] msgs = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						msgs[i] = list.get(i).getTitleText();
					}

					ClipboardActions.showReserveNotifications(fragmentRef.get()
							.getHostActivity(), msgs, fragmentRef.get().isProVersion());

					mode.finish();

					return true;
				} else if (item.getItemId() == IdRes.menu_combine) {
					ArrayList<HistoryItem> list = fragmentRef.get().getCheckedEntries();

					String[] msgs = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						msgs[i] = list.get(i).getTitleText();
					}

					fragmentRef.get().getPreferences();
					// The separator comes from key_combine_separator and defaults to a newline;
					// the joined text is copied and the mode closes.
					String sep = AppPreferences.getString("key_combine_separator", "\n");
					String data = ClipboardActions.join(msgs, sep);

					ClipboardActions.copyToClipboard(fragmentRef.get().getHostActivity(), data);
					mode.finish();
					return true;
				}
			}
		}

		// Every path reports the event as handled, the refused and dialog paths included.
		return true;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = ((Activity) fragmentRef.get().getHostActivity()).getMenuInflater();
		inflater.inflate(MenuRes.history_multi_choice, menu); 
		mode.setTitle(StringResources.multi_choice_title);
		return true;
	}

	/**
	 * Runs whenever the mode ends, whether from mode.finish above or from the user. It sets the
	 * adapter to View.GONE, reverts to single choice, clears the checks and redraws the rows
	 * before the fragment is told.
	 */
	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		((HistoryDataAdapter) fragmentRef.get().historyList.getAdapter()).setVisibility(View.GONE);
		fragmentRef.get().historyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		fragmentRef.get().historyList.clearChoices();
		fragmentRef.get().historyList.invalidateViews();

		HistoryListFragment.endMultiChoiceMode(fragmentRef.get());
	}

	@Override
	public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}
}
