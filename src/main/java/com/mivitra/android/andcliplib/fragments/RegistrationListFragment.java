/*
 * Shows the entries of one folder of stored clips in a list and handles the actions on them:
 * opening folders, copying, reserving as notifications, reordering, moving, deleting, locking and
 * unlocking with passwords, and importing or exporting a file. User choices go out as dialogs
 * tagged with a DIALOG_TAG or LIST_ACTION number, or as activities started with an ACTIVITY_ID
 * request code, and come back through the listener callbacks and onActivityResult. Most changes
 * end by starting the LOADER_ID_LOAD_ITEMS loader, whose onLoadFinished rebuilds the adapter and
 * destroys the loader so the next initLoader runs a fresh query. currentFolderId and authTable,
 * the passwords of unlocked folders, are shared by all of these steps and kept across recreation
 * through the saved instance state.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.activity.CreateRegistItemDialog;
import com.mivitra.android.andcliplib.activity.EditRegistDialog;
import com.mivitra.android.andcliplib.activity.PasswordActivity;
import com.mivitra.android.andcliplib.activity.ViewRegistActivity;
import com.mivitra.android.andcliplib.callback.DataCallback;
import com.mivitra.android.andcliplib.callback.HiddenCopyCallback;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClassProvider;
import com.mivitra.android.andcliplib.common.ClipAction;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.common.DataItemHolder;
import com.mivitra.android.andcliplib.common.PrioritizedItem;
import com.mivitra.android.andcliplib.common.ValueHolder;
import com.mivitra.android.andcliplib.data.HistoryDataParcelable;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.data.RegistAuthDataParcelable;
import com.mivitra.android.andcliplib.data.RegistDataforCreateParcelable;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.andcliplib.data.RegistrationItem;
import com.mivitra.android.andcliplib.data.RegistrationItemParcelable;
import com.mivitra.android.andcliplib.loaders.RegistrationListLoader;
import com.mivitra.android.andcliplib.loaders.RegistrationDeleteLoader;
import com.mivitra.android.andcliplib.loaders.RegistrationUpdateLoader;
import com.mivitra.android.andcliplib.regist.ClipRepository;
import com.mivitra.android.andcliplib.regist.RegistrationDataAdapter;
import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the dialog listener interfaces so that dialogs built with this fragment report back
 * to it; the dialog type number passed back tells each callback which request it is answering.
 */
public final class RegistrationListFragment
	extends BaseFragment
	implements
		LoaderManager.LoaderCallbacks,
		AlertDialogListener,
		SingleChoiceListener,
		CustomDialogListener,
		InputDialogListener
{
	/**
	 * Dialog type numbers given to the dialog builders and returned to the listener callbacks.
	 * Together with LIST_ACTION_MENU and LIST_ACTION_IMPORT they use distinct values, so one
	 * dialogType identifies one request.
	 */
	private static final int DIALOG_TAG_IMPORT = 1;

	private static final int DIALOG_TAG_IMPORT_PICKFILE = 2;

	private static final int DIALOG_TAG_EXPORT_PICKFILE = 3;

	private static final int DIALOG_TAG_DELETE_ITEM = 6;

	private static final int DIALOG_TAG_DELETE_ITEMS = 7;

	private static final int DIALOG_TAG_SET_PASSWORD = 8;

	private static final int DIALOG_TAG_CREATE_FOLDER = 9;

	private static final int DIALOG_TAG_MOVE = 10;

	/**
	 * Dialog types of the single-choice lists handled in onChoiceSelected: the per-item action
	 * menu, and a choice whose params carry a folder id under "id" whose value items get reserved.
	 */
	private static final int LIST_ACTION_MENU = 4;

	private static final int LIST_ACTION_IMPORT = 5;

	/**
	 * Loader ids. Load, update and delete use this fragment as callbacks and all finish in
	 * onLoadFinished; import and export use loaderCallbacks instead.
	 */
	private static final int LOADER_ID_LOAD_ITEMS = 1;

	private static final int LOADER_ID_UPDATE_REGIST_ITEM = 2;

	private static final int LOADER_ID_DELETE_REGIST_MULTI = 3;

	private static final int LOADER_ID_IMPORT = 4;

	private static final int LOADER_ID_EXPORT = 5;

	/**
	 * Request codes for startActivityForResult; each case in onActivityResult reads the extras of
	 * the activity started with its code.
	 */
	private static final int ACTIVITY_ID_EDIT_REGIST_FOLDER = 1;

	private static final int ACTIVITY_ID_EDIT_REGIST_ITEM = 2;

	private static final int ACTIVITY_ID_INVOKE_SAVE_REGIST_ITEM = 6;

	private static final int ACTIVITY_ID_INVOKE_EDIT_REGIST_ITEM = 7;

	private static final int ACTIVITY_ID_VIEW_REGIST_ITEM = 8;

	private static final int ACTIVITY_ID_INVOKE_DECRYPTION = 4;

	private static final int ACTIVITY_ID_SAV_REGIST_ITEM = 3;

	private static final int ACTIVITY_ID_INVOKE_READ_FILE = 9;

	private static final int ACTIVITY_ID_INVOKE_WRITE_FILE = 10;

	/**
	 * Callbacks for the import and export loaders, created on first use by either path and dropped
	 * in onDestroy.
	 */
	private RegistrationLoaderCallbacks loaderCallbacks;

	/**
	 * Folder id to salted password of the folders unlocked in this session.
	 */
	Map authTable;

	/**
	 * Set in bindViews, which runs before the first load so that onLoadFinished can set its
	 * adapter.
	 */
	ListView listView;

	/**
	 * Id of the folder shown; 0 is the root, where navigateUp does nothing. Loaders read it when
	 * onCreateLoader builds them, so it must be set before initLoader is called.
	 */
	long currentFolderId;

	/**
	 * Built in bindViews and handed to startActionMode when multiple selection starts from the
	 * options menu.
	 */
	private AbsListView.MultiChoiceModeListener choiceModeListener;

	/**
	 * Non-null only while multiple selection runs; it decides checkbox visibility in new adapters
	 * and whether the delete confirmation and onHiddenChanged must end the selection.
	 */
	ActionMode actionMode;

	/**
	 * Puts every value item of the folder into the reserve notification.
	 * @param folderId folder id
	 */
	private void copyItemsInFolder(long folderId)
	{
		ClipRepository repository = new ClipRepository(getActivity());
		// A folder not in authTable is read with an empty password, and its notifications are then
		// posted as not protected.
		boolean hasPassword = false;
		String password = "";
		if (authTable.containsKey(folderId)) {
			hasPassword = true;
			password = (String)authTable.get(folderId);
		}
		try {
			// Only value items (state 0) are posted, one notification each; folders inside are
			// skipped, not walked. A failure in listing or posting stops the loop, keeps the
			// notifications already posted and shows the exception message as a toast.
			for (Iterator iterator = repository.listItems(folderId, password).iterator(); iterator.hasNext();) {
				RegistrationData data = (RegistrationData)iterator.next();
				if (data.getState() == 0) {
					ClipboardActions.showReserveNotification(getActivity(), data.getDescription(), hasPassword, isProVersion());
				}
			}
		} catch (Exception ex) {
			ToastHelper.show(getActivity(), ex.getMessage(), Toast.LENGTH_LONG);
		}
	}

	/**
	 * Copies a value; inside an unlocked folder with hidden copy enabled the value bypasses the normal clipboard history.
	 */
	void copyItemValue(String value)
	{
		// Hidden copy needs both the preference and an unlocked current folder; otherwise the
		// value goes to showMessage. The hosting activity is cast to HiddenCopyCallback, so it
		// must implement that interface.
		getPreferences();
		if (AppPreferences.getBoolean("key_hidden_copy", false) && authTable.containsKey(Long.valueOf(currentFolderId))) {
			HiddenCopyCallback callback = (HiddenCopyCallback)getActivity();
			if (callback != null && callback.canCopyHidden()) {
				callback.copyHidden(value);
			} else {
				// When the activity cannot copy hidden, the copy service is started with the
				// target class from the application, which happens only if the application is a
				// ClassProvider; the copy-and-close preference then finishes the activity.
				Application app = getActivity().getApplication();
				if (app instanceof ClassProvider) {
					ClipboardActions.startCopyService(
							getActivity()
							, ((ClassProvider)app).getTargetClass()
							, value);
					getPreferences();
					if (AppPreferences.getBoolean("key_copyandclose", false)) {
						getActivity().finish();
					}
				}
			}
		} else {
			super.showMessage(value);
		}
	}

	/**
	 * @param items 
	 */
	void moveItems(RegistrationData[] items)
	{
		// The move dialog is shown only when at least one target folder remains; otherwise a toast
		// is shown. The items travel to customizeDialog as parcels under "datas", where the target
		// list is built again for the spinner.
		List targets = getMoveTargets(items);
		if (targets.size() > 0) {
			RegistrationItemParcelable[] parcelables = new RegistrationItemParcelable[items.length];
			for (int i = 0; i < items.length; i++) {
				parcelables[i] = new RegistrationItemParcelable(items[i]);
			}
			Bundle params = new Bundle();
			params.putParcelableArray("datas", parcelables);
			new CustomDialogBuilder(this
					, DIALOG_TAG_MOVE)
					.setParams(params)
					.build()
					.show(getFragmentManager(), "move_regist")
			;
		} else {
			ToastHelper.showResource(getActivity(), StringResources.an, Toast.LENGTH_LONG);
		}
	}

	/**
	 * @param item 
	 */
	CharSequence[] getContextMenuItems(RegistrationData item)
	{
		// Returns the titles of the enabled menu entries that fit this item, in the order of
		// buildMenuItems. onChoiceSelected rebuilds this array for the same item and indexes it
		// with the chosen position, so both calls must filter alike or a position maps to the
		// wrong action.
		List menuItems = ClipboardActions.buildMenuItems(getActivity(), "key_func_regist");
		ArrayList titles = new ArrayList();
		for (int i = 0; i < menuItems.size(); i++) {
			PrioritizedItem itemEntry = (PrioritizedItem)menuItems.get(i);
			if (!itemEntry.isChecked()) {
				continue;
			}
			switch (itemEntry.getAction()) {
				case VIEW:
					if (item.getState() == 0) {
						titles.add(itemEntry.getTitle());
					}
					break;
				case SHARE:
					if (item.getState() == 0) {
						titles.add(itemEntry.getTitle());
					}
					break;
				case UP:
					// UP needs the item not to be first (display order 1) and the order preference
					// to be 1, its default; under the other sort orders set in
					// onOptionsItemSelected the reorder entries are hidden.
					if (item.getDisplayOrder() != 1) {
						getPreferences();
						if (AppPreferences.getInt("key_regist_order", 1) == 1) {
							titles.add(itemEntry.getTitle());
						}
					}
					break;
				case DOWN:
					// DOWN is hidden when the display order already equals the largest among the siblings.
					ClipRepository repository = new ClipRepository(getActivity());
					// For an entry of any other state max stays its own order, so DOWN is hidden.
					// Example: a value item at order 3 whose siblings reach 5 gets DOWN; at order
					// 5 it does not.
					int max = item.getDisplayOrder();
					if (item.getState() == 0) {
						max = repository.maxItemDisp(item.getParentId());
					} else if (item.getState() == 1) {
						max = repository.maxFolderDisp(item.getParentId());
					}
					if (max != item.getDisplayOrder()) {
						getPreferences();
						if (AppPreferences.getInt("key_regist_order", 1) == 1) {
							titles.add(itemEntry.getTitle());
						}
					}
					break;
				case RESERVE:
					// Value items can always be reserved. A folder needs the pro version and
					// either no password hash or an entry in authTable, since copyItemsInFolder
					// reads its items with the stored password.
					if (item.getState() == 0) {
						titles.add(itemEntry.getTitle());
					} else if (item.getState() == 1) {
						if (isProVersion()) {
							if (item.getPasswordHash() == null || "".equals(item.getPasswordHash())) {
								titles.add(itemEntry.getTitle());
							} else if (authTable.containsKey(item.getId())) {
								titles.add(itemEntry.getTitle());
							}
						}
					}
					break;
				case SET_PASSWORD:
					// SET_PASSWORD is offered only on folders without a password hash, and
					// REMOVE_PASSWORD below only on folders with one.
					if (item.getState() == 1) {
						if (item.getPasswordHash() == null || "".equals(item.getPasswordHash())) {
							titles.add(itemEntry.getTitle());
						}
					}
					break;
				case REMOVE_PASSWORD:
					if (item.getState() == 1) {
						if (item.getPasswordHash() != null && !"".equals(item.getPasswordHash())) {
							titles.add(itemEntry.getTitle());
						}
					}
					break;
				// Actions without a rule of their own, such as COPY, EDIT, DELETE and MOVE, are
				// listed for any item whose entry is enabled.
				default:
					titles.add(itemEntry.getTitle());
					break;
			}
		}
		return ClipboardActions.toCharSequenceArray(titles);
	}

	/**
	 * Lists the folders the given items may be moved to; a folder can't move into itself or its subfolders.
	 */
	private List getMoveTargets(RegistrationData[] items)
	{
		ClipRepository repository = new ClipRepository(getActivity());
		// An item's parent id is compared with folder ids here, so the folder
		// an item is already in is dropped as a target.
		List targets = repository.listAllPaths(authTable);
		// A target is dropped at the first item that excludes it, so with several items a folder
		// survives only if no item excludes it. Example: moving folder 7, which sits in folder 2
		// and has an entry for folder 9 in its path map, removes targets 2, 7 and 9.
		for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
			RegistrationEntry target = (RegistrationEntry)iterator.next();
			for (int i = 0; i < items.length; i++) {
				RegistrationData item = items[i];
				if (item.getState() == 0) {
					if (target.getId() == item.getParentId()) {
						iterator.remove();
						break;
					}
				} else if (item.getState() == 1) {
					Map pathMap = repository.getPathMap(item.getId());
					if (target.getId() == item.getParentId()) {
						iterator.remove();
						break;
					}
					if (target.getId() == item.getId()) {
						iterator.remove();
						break;
					}
					if (pathMap.get(target.getId()) != null) {
						iterator.remove();
						break;
					}
				}
			}
		}
		// Each remaining entry is wrapped in a DataItemHolder so it can feed the spinner adapter
		// in customizeDialog; moveItems only checks the size of this list.
		List result = new ArrayList();
		for (int i = 0; i < targets.size(); i++) {
			ValueHolder holder = new DataItemHolder();
			holder.setValue(targets.get(i));
			result.add(holder);
		}
		return result;
	}

	/**
	 * @param data
	 */
	private void deleteItem(RegistrationData data)
	{
		// A deleted folder loses its unlock entry first, so its password does not stay in
		// authTable. The single item travels under "data"; onCreateLoader falls back to that key
		// when "datas" is absent.
		if (data.getState() == 1) {
			if (authTable.containsKey(data.getId())) {
				authTable.remove(Long.valueOf(data.getId()));
			}
		}
		Bundle params = new Bundle();
		params.putParcelable("data", new RegistrationItemParcelable(data));
		getLoaderManager().initLoader(
				LOADER_ID_DELETE_REGIST_MULTI
				, params
				, this)
		;
	}

	/**
	 * @param fileName
	 */
	private void importFile(String fileName)
	{
		// A missing file only shows a toast. An existing one is remembered as the default path for
		// the next import or export, then confirmed in a dialog whose params carry it under
		// "file_path"; onAlertResult starts the import loader on OK.
		if (!AppUtils.fileExists(fileName)) {
			ToastHelper.showResource(getActivity(), StringResources.ak, Toast.LENGTH_LONG);
		} else {
			getPreferences().putString("key_imexport_file", fileName);
			Bundle params = new Bundle();
			params.putString("file_path", fileName);
			new AlertDialogBuilder(this
					, DIALOG_TAG_IMPORT)
					.setTitleResource(StringResources.aK)
					.setMessageResource(StringResources.ai)
					.setParams(params)
					.withYesButton()
					.withCancelButton()
					.build()
					.show(getFragmentManager(), "import_confirm")
			;
		}
	}

	/**
	 * @param fileName
	 */
	private void exportFile(String fileName)
	{
		// Unlike import there is no existence check or confirmation: the path is stored as the
		// default and the export loader starts at once, keyed "filepath".
		getPreferences().putString("key_imexport_file", fileName);
		Bundle params = new Bundle();
		params.putString("filepath", fileName);
		if (loaderCallbacks == null) {
			loaderCallbacks = new RegistrationLoaderCallbacks(this);
		}
		getLoaderManager().initLoader(
				LOADER_ID_EXPORT
				, params
				, loaderCallbacks)
		;
	}

	/**
	 * Returns the last path stored by importFile or exportFile, or, when none was stored,
	 * aNdClip.bin in an aNdClip folder on external storage.
	 */
	private String getDefaultFilePath()
	{
		String defaultFilePath = Environment.getExternalStorageDirectory().getPath() + "/aNdClip/aNdClip.bin";
		getPreferences();
		defaultFilePath = AppPreferences.getString("key_imexport_file", defaultFilePath);
		return defaultFilePath;
	}

	/**
	 * Checked list items, without the entry leading up to the parent folder.
	 */
	final ArrayList<RegistrationData> getCheckedItems()
	{
		// The sparse array can hold positions mapped to false, left by rows that were unchecked,
		// so each value is tested before its row is read.
		SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
		ArrayList<RegistrationData> checkedItems = new ArrayList<RegistrationData>();
		for (int i = 0; i < checkedPositions.size(); i++) {
			int key = checkedPositions.keyAt(i);
			if (checkedPositions.get(key)) {
				RegistrationData data = (RegistrationData)listView.getItemAtPosition(key);
				if (data.getState() != 2) {
					checkedItems.add(data);
				}
			}
		}
		return checkedItems;
	}

	/**
	 * Called by the action mode callback when the multiple selection ends; the click listeners
	 * then act on single rows again.
	 */
	final void onMultiChoiceFinished()
	{
		actionMode = null;
	}

	/**
	 * Row checkboxes are shown only while the multiple selection runs.
	 */
	final int getCheckboxVisibility()
	{
		return actionMode != null ? View.VISIBLE : View.GONE;
	}

	@Override
	public final int getLayoutId()
	{
		return 1;
	}

	/**
	 * Fills a custom dialog for the tag it was built with and returns the same dialog; other tags
	 * leave it unchanged. Each branch sets layout and title, then wires OK and cancel to listener
	 * objects that carry what the action needs.
	 */
	@Override
	public final Dialog customizeDialog(int dialogType, Dialog dialog, Bundle params)
	{
		if (dialogType == DIALOG_TAG_SET_PASSWORD) {
			// These params come from the SET_PASSWORD case of onChoiceSelected, which always sets
			// old_salt_password to an empty string.
			RegistrationItemParcelable itemParcelable = (RegistrationItemParcelable)params.getParcelable("data");
			RegistrationData data = itemParcelable.getItem();
			String oldPassword = params.getString("old_salt_password");
			dialog.setContentView(LayoutRes.m);
			dialog.setTitle(getActivity().getString(StringResources.N));
			Button okButton = (Button)dialog.findViewById(IdRes.j);
			okButton.setOnClickListener(new SetPasswordClickListener(this
					, dialog
					, data
					, oldPassword));
			Button cancelButton = (Button)dialog.findViewById(IdRes.b);
			cancelButton.setOnClickListener(new DismissDialogClickListener(this, dialog));
		} else if (dialogType == DIALOG_TAG_CREATE_FOLDER) {
			EditText password1Edit;
			EditText password2Edit;
			EditText hintEdit;
			EditText aliasEdit;
			Button okButton;
			Button cancelButton;
			dialog.setContentView(LayoutRes.h);
			dialog.setTitle(getActivity().getString(StringResources.E));
			// All four text fields start empty and are handed, with a repository, to the listener
			// that registers the folder when OK is pressed.
			password1Edit = (EditText)dialog.findViewById(IdRes.ax);
			password1Edit.setText("");
			aliasEdit = (EditText)dialog.findViewById(IdRes.au);
			aliasEdit.setText("");
			password2Edit = (EditText)dialog.findViewById(IdRes.ar);
			password2Edit.setText("");
			hintEdit = (EditText)dialog.findViewById(IdRes.at);
			hintEdit.setText("");
			ClipRepository repository = new ClipRepository(getActivity());
			okButton = (Button)dialog.findViewById(IdRes.j);
			okButton.setOnClickListener(new RegisterFolderClickListener(
					this
					, aliasEdit
					, password1Edit
					, password2Edit
					, repository
					, hintEdit
					, dialog));
			cancelButton = (Button)dialog.findViewById(IdRes.b);
			cancelButton.setOnClickListener(new CancelDialogClickListener(this, dialog));
		} else if (dialogType == DIALOG_TAG_MOVE) {
			// The items come back from the parcels built in moveItems, and the move targets are
			// computed again from them rather than passed along.
			Parcelable[] parcelables = params.getParcelableArray("datas");
			RegistrationData[] datas = new RegistrationData[parcelables.length];
			for (int i = 0; i < parcelables.length; i++) {
				datas[i] = ((RegistrationItemParcelable)parcelables[i]).getItem();
			}
			ClipRepository repository = new ClipRepository(getActivity());
			Spinner spinner;
			ArrayAdapter adapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			List targets = getMoveTargets(datas);
			for (int i = 0; i < targets.size(); i++) {
				adapter.add((ValueHolder)targets.get(i));
			}
			Button okButton;
			Button cancelButton;
			dialog.setContentView(LayoutRes.j);
			dialog.setTitle(getActivity().getString(StringResources.J));
			spinner = (Spinner)dialog.findViewById(IdRes.aj);
			spinner.setAdapter(adapter);
			okButton = (Button)dialog.findViewById(IdRes.j);
			okButton.setOnClickListener(new MoveItemsClickListener(
					this
					, dialog
					, spinner
					, datas
					, repository));
			cancelButton = (Button)dialog.findViewById(IdRes.b);
			cancelButton.setOnClickListener(new CloseDialogClickListener(this, dialog));
		}
		return dialog;
	}

	/**
	 * Handles a choice from a list dialog. For the action menu, pos indexes the titles from
	 * getContextMenuItems built again for the same item, and resolveAction maps the chosen title
	 * back to an action.
	 */
	@Override
	public final void onChoiceSelected(int dialogType, Bundle params, int pos)
	{
		if (dialogType == LIST_ACTION_MENU) {
			Parcelable paramValue = params.getParcelable("data");
			if (paramValue instanceof RegistrationItemParcelable) {
				RegistrationData data = ((RegistrationItemParcelable)paramValue).getItem();
				CharSequence[] menuItems = getContextMenuItems(data);
				ClipAction curAction = ClipboardActions.resolveAction(getActivity(), menuItems[pos]);
				switch (curAction) {
					case SHARE:
						ClipboardActions.shareText(getActivity(), data.getDescription());
						break;
					case COPY:
						String value = data.getDescription();
						getPreferences();
						boolean hidden = AppPreferences.getBoolean("key_hidden_copy", false);
						// The same hidden-copy rule as in copyItemValue applies. With it, the
						// value goes to the copy service instead of copyText.
						boolean protect = hidden && authTable.containsKey(Long.valueOf(currentFolderId));
						if (protect) {
							Application app = getActivity().getApplication();
							if (app instanceof ClassProvider) {
								ClipboardActions.startCopyService(
										getActivity()
										, ((ClassProvider)app).getTargetClass()
										, value);
							}
						} else {
							copyText(value);
						}
						break;
					case COPY_CLOSE:
						// COPY_CLOSE follows the COPY rule but finishes the activity on both
						// paths, the normal one through copyTextAndFinish.
						value = data.getDescription();
						getPreferences();
						hidden = AppPreferences.getBoolean("key_hidden_copy", false);
						protect = hidden && authTable.containsKey(Long.valueOf(currentFolderId));
						if (protect) {
							Application app = getActivity().getApplication();
							if (app instanceof ClassProvider) {
								ClipboardActions.startCopyService(
										getActivity()
										, ((ClassProvider)app).getTargetClass()
										, value);
							}
							getActivity().finish();
						} else {
							copyTextAndFinish(value);
						}
						break;
					case COPY_TAG:
						copyText(data.getName());
						break;
					case VIEW:
						if (data.getState() == 0) {
							Intent intent = new Intent(getActivity(), ViewRegistActivity.class);
							intent.putExtra("INTENT_REGIST_ITEM", (RegistrationItem)data);
							startActivityForResult(intent, ACTIVITY_ID_VIEW_REGIST_ITEM);
						}
						break;
					case DOWN:
						// moveNode gets 1 for DOWN here and 0 for UP below; the list is reloaded
						// afterwards so the new order shows.
						ClipRepository repository = new ClipRepository(getActivity());
						repository.moveNode(data, 1);
						getLoaderManager().initLoader(
								LOADER_ID_LOAD_ITEMS
								, null
								, this)
						;
						break;
					case UP:
						repository = new ClipRepository(getActivity());
						repository.moveNode(data, 0);
						getLoaderManager().initLoader(
								LOADER_ID_LOAD_ITEMS
								, null
								, this)
						;
						break;
					case RESERVE:
						// A value item is posted with the hidden flag from the same rule as COPY;
						// a folder reserves all of its value items through copyItemsInFolder.
						if (data.getState() == 0) {
							value = data.getDescription();
							getPreferences();
							hidden = AppPreferences.getBoolean("key_hidden_copy", false);
							protect = hidden && authTable.containsKey(Long.valueOf(currentFolderId));
							if (protect) {
								ClipboardActions.showReserveNotification(getActivity(), value, true, isProVersion());
							} else {
								ClipboardActions.showReserveNotification(getActivity(), value, false, isProVersion());
							}
						} else if (data.getState() == 1) {
							copyItemsInFolder(data.getId());
						}
						break;
					case EDIT:
						// The editor gets the item and the quotation prefix preference, default ">
						// "; its result returns under ACTIVITY_ID_INVOKE_EDIT_REGIST_ITEM and
						// starts the update loader.
						Intent intent = new Intent(getActivity(), EditRegistDialog.class);
						intent.putExtra("INTENT_IREGISTRATION_ITEM", new RegistrationItemParcelable(data));
						getPreferences();
						intent.putExtra("INTENT_QUOTATION_MARKS", AppPreferences.getString("key_quotation", "> "));
						startActivityForResult(intent, ACTIVITY_ID_INVOKE_EDIT_REGIST_ITEM);
						break;
					case DELETE:
						getPreferences();
						// The delete-confirm preference defaults to true; with it off the item is
						// deleted at once without a dialog.
						boolean deleteConfirm = AppPreferences.getBoolean("key_delete_confirm", true);
						if (deleteConfirm) {
							Bundle deleteParams = new Bundle();
							deleteParams.putParcelable("data", new RegistrationItemParcelable(data));
							new AlertDialogBuilder(this
									, DIALOG_TAG_DELETE_ITEM)
									.setTitleResource(StringResources.aK)
									.setMessageResource(StringResources.W)
									.setParams(deleteParams)
									.withYesButton()
									.withCancelButton()
									.build()
									.show(getFragmentManager(), "delete_confirm")
							;
						} else {
							deleteItem(data);
						}
						break;
					case SET_PASSWORD:
						// An empty old password is passed, since getContextMenuItems offers this
						// action only on folders without a hash.
						Bundle dlgParams = new Bundle();
						dlgParams.putParcelable("data", new RegistrationItemParcelable(data));
						dlgParams.putString("old_salt_password", "");
						new CustomDialogBuilder(this
								, DIALOG_TAG_SET_PASSWORD)
								.setParams(dlgParams)
								.build()
								.show(getFragmentManager(), "password_set")
						;
						break;
					case REMOVE_PASSWORD:
						// An unlocked folder is re-encrypted from its stored key to an empty one
						// at once and its entry dropped; a locked one goes through
						// PasswordActivity and finishes in the ACTIVITY_ID_INVOKE_DECRYPTION case.
						if (authTable.containsKey(data.getId())) {
							repository = new ClipRepository(getActivity());
							String key = (String)authTable.get(data.getId());
							repository.reencryptFolder(data.getId(), key, "");
							authTable.remove(Long.valueOf(data.getId()));
							getLoaderManager().initLoader(
									LOADER_ID_LOAD_ITEMS
									, null
									, this)
							;
						} else {
							// The folder is locked: ask for its password first
							intent = new Intent(getActivity(), PasswordActivity.class);
							intent.putExtra("INTENT_HASHED_PASSWORD", data.getPasswordHash());
							intent.putExtra("INTENT_SALT", data.getSalt());
							intent.putExtra("INTENT_RETURN_FOLDER_ID", data.getId());
							startActivityForResult(intent, ACTIVITY_ID_INVOKE_DECRYPTION);
						}
						break;
					case MOVE:
						moveItems(new RegistrationData[]{data});
						break;
					default:
						break;
				}
			}
		} else if (dialogType == LIST_ACTION_IMPORT) {
			long folderId = params.getLong("id");
			copyItemsInFolder(folderId);
		}
	}

	@Override
	public final void onInputResult(int dialogType, Bundle params, int result, String resultText)
	{
		// Only an OK result with the typed path goes on; cancelling either path dialog does
		// nothing.
		if (dialogType == DIALOG_TAG_IMPORT_PICKFILE) {
			if (result == Activity.RESULT_OK) {
				importFile(resultText);
			}
		} else if (dialogType == DIALOG_TAG_EXPORT_PICKFILE) {
			if (result == Activity.RESULT_OK) {
				exportFile(resultText);
			}
		}
	}

	/**
	 * Saves history entries into the target folder, asking for the folder's password first if it is locked.
	 * @return false if the password has to be entered first
	 */
	public final boolean saveEntriesToItem(String salt, RegistrationEntry target, HistoryItem[] items)
	{
		long folderId = target.getId();
		boolean success = true;
		boolean hasPassword = false;
		String authKey = null;
		// A blank hash means an open folder, saved with an empty key. A locked folder not yet in
		// authTable cannot be written now: the salt and entries are packed into the user params
		// for PasswordActivity, and ACTIVITY_ID_SAV_REGIST_ITEM finishes the save with the
		// returned password.
		if (AppUtils.isBlank(target.getPasswordHash())) {
			hasPassword = false;
		} else {
			if (!authTable.containsKey(folderId)) {
				Intent intent = new Intent(getActivity(), PasswordActivity.class);
				intent.putExtra("INTENT_HASHED_PASSWORD", target.getPasswordHash());
				intent.putExtra("INTENT_SALT", target.getSalt());
				intent.putExtra("INTENT_RETURN_FOLDER_ID", folderId);
				Bundle params = new Bundle();
				params.putString("tag", salt);
				HistoryDataParcelable[] dataParcels = new HistoryDataParcelable[items.length];
				for (int i = 0; i < items.length; i++) {
					dataParcels[i] = new HistoryDataParcelable(items[i]);
				}
				params.putParcelableArray("datas", dataParcels);
				intent.putExtra("INTENT_USER_PARAMS", params);
				startActivityForResult(intent, ACTIVITY_ID_SAV_REGIST_ITEM);
				success = false;
			} else {
				authKey = (String)authTable.get(folderId);
				hasPassword = true;
			}
		}
		// Each entry's title text is added to the target folder, which then becomes the current
		// folder and is reloaded.
		if (success) {
			ClipRepository repository = new ClipRepository(getActivity());
			if (hasPassword) {
				for (int i = 0; i < items.length; i++) {
					repository.addItem(folderId, authKey, items[i].getTitleText(), salt);
				}
				currentFolderId = folderId;
				getLoaderManager().initLoader(
						LOADER_ID_LOAD_ITEMS
						, null
						, this);
			} else {
				for (int i = 0; i < items.length; i++) {
					repository.addItem(folderId, "", items[i].getTitleText(), salt);
				}
				currentFolderId = folderId;
				getLoaderManager().initLoader(
						LOADER_ID_LOAD_ITEMS
						, null
						, this)
				;
			}
		}
		return success;
	}

	/**
	 * Finds the list, starts it in single choice with fast scroll, and attaches the row listeners.
	 * The action mode callback is built here but only started from the options menu.
	 */
	@Override
	protected final void bindViews()
	{
		super.bindViews();
		View view = getView();
		listView = (ListView)view.findViewById(IdRes.G);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new FolderItemClickListener(this));
		listView.setOnItemLongClickListener(new FolderItemLongClickListener(this));
		choiceModeListener = new RegistrationActionModeCallback(this);
	}

	/**
	 * Handles the answers of the confirmation dialogs by their tag; results other than those
	 * tested are ignored.
	 */
	@Override
	public final void onAlertResult(int dialogType, Bundle args, int result)
	{
		if (dialogType == DIALOG_TAG_IMPORT) {
			if (result == Activity.RESULT_OK) {
				// The path moves from the confirm key "file_path" to the loader key "filepath".
				String fileName = args.getString("file_path");
				Bundle info = new Bundle();
				info.putString("filepath", fileName);
				if (loaderCallbacks == null) {
					loaderCallbacks = new RegistrationLoaderCallbacks(this);
				}
				getLoaderManager().initLoader(
						LOADER_ID_IMPORT
						, info
						, loaderCallbacks)
				;
			}
		} else if (dialogType == DIALOG_TAG_DELETE_ITEM) {
			if (result == Activity.RESULT_OK) {
				Parcelable paramValue = args.getParcelable("data");
				if (paramValue instanceof RegistrationItemParcelable) {
					RegistrationData data = ((RegistrationItemParcelable)paramValue).getItem();
					deleteItem(data);
				}
			}
		} else if (dialogType == DIALOG_TAG_DELETE_ITEMS) {
			if (result == Activity.RESULT_OK) {
				Bundle info = new Bundle();
				// The checked rows are read when the user confirms and before actionMode.finish()
				// ends the selection; getCheckedItems leaves out the parent entry.
				List checkedItems = getCheckedItems();
				RegistrationData[] datas = (RegistrationData[])checkedItems.toArray(new RegistrationData[0]);
				RegistrationItemParcelable[] parcels = new RegistrationItemParcelable[datas.length];
				for (int i = 0; i < datas.length; i++) {
					parcels[i] = new RegistrationItemParcelable(datas[i]);
				}
				info.putParcelableArray("datas", parcels);
				getLoaderManager().initLoader(
						LOADER_ID_DELETE_REGIST_MULTI
						, info
						, this)
				;
				if (actionMode != null) {
					actionMode.finish();
				}
			} else if (result == DialogInterface.BUTTON_NEGATIVE){
				if (actionMode != null) {
					actionMode.finish();
				}
			}
		}
	}

	/**
	 * Runs a fresh query of the current folder; initLoader creates a new loader each time because
	 * onLoadFinished destroys the finished one.
	 */
	@Override
	protected final void reload()
	{
		super.reload();
		// Changing the sort order also calls this.
		getLoaderManager().initLoader(
				LOADER_ID_LOAD_ITEMS
				, null
				, this)
		;
	}

	/**
	 * Opens the folder of the first list entry when not in the root folder.
	 * @return true if the list moved up a folder
	 */
	public final boolean navigateUp()
	{
		// Away from the root the list must have a first row. Its id becomes the current folder
		// before the load starts, since the loader reads currentFolderId when created.
		boolean success = false;
		if (currentFolderId != 0) {
			RegistrationData data = (RegistrationData)listView.getItemAtPosition(0);
			currentFolderId = data.getId();
			getLoaderManager().initLoader(
					LOADER_ID_LOAD_ITEMS
					, null
					, this)
			;
			success = true;
		}
		return success;
	}

	/**
	 * Returns the field itself, so callers see and change the same unlock entries this fragment
	 * uses.
	 */
	public final Map getAuthTable()
	{
		return authTable;
	}

	/**
	 * The first load starts here, after onCreate has restored currentFolderId and authTable, so a
	 * recreated fragment reopens the same folder.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		bindViews();
		reload();
	}

	/**
	 * Each handled request returns at once and skips the super call; only
	 * ACTIVITY_ID_SAV_REGIST_ITEM breaks and so also reaches super.onActivityResult, as unknown
	 * codes do. Results other than RESULT_OK change nothing for the handled codes.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
			case ACTIVITY_ID_EDIT_REGIST_FOLDER:
				if (resultCode == Activity.RESULT_OK) {
					// The returned folder becomes current and its salted password is stored,
					// unlocking it for the reload.
					currentFolderId = data.getLongExtra("INTENT_RETURN_FOLDER_ID", 0);
					String passwordSalted = data.getStringExtra("INTENT_SALTED_PASSWORD");
					authTable.put(currentFolderId, passwordSalted);
					getLoaderManager().initLoader(
							LOADER_ID_LOAD_ITEMS
							, null
							, this)
					;
				}
				return;
			case ACTIVITY_ID_EDIT_REGIST_ITEM:
				if (resultCode == Activity.RESULT_OK) {
					// The items to move arrive in the returned user params; value items are moved
					// with the folder's salted password, folders without it.
					Parcelable[] parcels = data.getBundleExtra("INTENT_USER_PARAMS").getParcelableArray("datas");
					RegistrationData[] datas = new RegistrationData[parcels.length];
					for (int i = 0; i < parcels.length; i++) {
						datas[i] = ((RegistrationItemParcelable)parcels[i]).getItem();
					}
					currentFolderId = data.getLongExtra("INTENT_RETURN_FOLDER_ID", 0);
					String passwordSalted = data.getStringExtra("INTENT_SALTED_PASSWORD");
					authTable.put(currentFolderId, passwordSalted);
					ClipRepository repository = new ClipRepository(getActivity());
					for (int i = 0; i < datas.length; i++) {
						RegistrationData item = datas[i];
						if (item.getState() == 0) {
							repository.moveItem((RegistrationItem)item, currentFolderId, passwordSalted);
						} else if (item.getState() == 1) {
							repository.moveFolder((RegistrationEntry)item, currentFolderId);
						}
					}
					getLoaderManager().initLoader(
							LOADER_ID_LOAD_ITEMS
							, null
							, this)
					;
				}
				return;
			case ACTIVITY_ID_INVOKE_EDIT_REGIST_ITEM:
				if (resultCode == Activity.RESULT_OK) {
					Parcelable parcelable = data.getParcelableExtra("INTENT_IREGISTRATION_ITEM");
					Bundle params = new Bundle();
					params.putParcelable("data", parcelable);
					getLoaderManager().initLoader(
							LOADER_ID_UPDATE_REGIST_ITEM
							, params
							, this)
					;
				}
				return;
			case ACTIVITY_ID_INVOKE_DECRYPTION:
				if (resultCode == Activity.RESULT_OK) {
					// The password is stored only for the re-encryption to an empty key and then
					// removed, so the folder ends with no password and no authTable entry.
					long folderId = data.getLongExtra("INTENT_RETURN_FOLDER_ID", 0);
					String passwordSalted = data.getStringExtra("INTENT_SALTED_PASSWORD");
					authTable.put(folderId, passwordSalted);
					ClipRepository repository = new ClipRepository(getActivity());
					repository.reencryptFolder(folderId, passwordSalted, "");
					authTable.remove(Long.valueOf(folderId));
					getLoaderManager().initLoader(
							LOADER_ID_LOAD_ITEMS
							, null
							, this)
					;
				}
				return;
			case ACTIVITY_ID_SAV_REGIST_ITEM:
				if (resultCode == Activity.RESULT_OK) {
					// Completes saveEntriesToItem after the password prompt: the tag and entries
					// come back in the user params, the entries go into the now unlocked folder,
					// and an activity implementing DataCallback gets onCleared.
					Bundle params = data.getBundleExtra("INTENT_USER_PARAMS");
					Parcelable[] parcels = params.getParcelableArray("datas");
					HistoryItem[] histories = new HistoryItem[parcels.length];
					for (int i = 0; i < parcels.length; i++) {
						histories[i] = ((HistoryDataParcelable)parcels[i]).toHistoryItem();
					}
					currentFolderId = data.getLongExtra("INTENT_RETURN_FOLDER_ID", 0);
					String passwordSalted = data.getStringExtra("INTENT_SALTED_PASSWORD");
					authTable.put(currentFolderId, passwordSalted);
					ClipRepository repository = new ClipRepository(getActivity());
					for (int i = 0; i < histories.length; i++) {
						repository.addItem(currentFolderId, passwordSalted, histories[i].getTitleText(), params.getString("tag"));
					}
					if (getActivity() instanceof DataCallback) {
						DataCallback callback = (DataCallback)getActivity();
						if (callback != null) {
							callback.onCleared();
						}
					}
					getLoaderManager().initLoader(
							LOADER_ID_LOAD_ITEMS
							, null
							, this)
					;
				}
				break;
			case ACTIVITY_ID_INVOKE_SAVE_REGIST_ITEM:
				if (resultCode == Activity.RESULT_OK) {
					// A new item goes into the current folder, using its stored password when
					// unlocked and an empty one otherwise.
					RegistDataforCreateParcelable parcel = (RegistDataforCreateParcelable)data.getParcelableExtra("INTENT_REGIST_DATA");
					ClipRepository repository = new ClipRepository(getActivity());
					String password = "";
					if (authTable.containsKey(Long.valueOf(currentFolderId))) {
						password = (String)authTable.get(Long.valueOf(currentFolderId));
					}
					repository.addItem(currentFolderId, password, parcel.getKey(), parcel.getValue());
					getLoaderManager().initLoader(
							LOADER_ID_LOAD_ITEMS
							, null
							, this)
					;
				}
				return;
			case ACTIVITY_ID_INVOKE_READ_FILE:
				if (resultCode == Activity.RESULT_OK) {
					// The picked file comes back as a URI string; only its path part is passed on,
					// so importFile checks it as a plain file path.
					String filePath = data.getDataString();
					Uri uri = Uri.parse(filePath);
					importFile(uri.getPath());
				}
				return;
			case ACTIVITY_ID_INVOKE_WRITE_FILE:
				if (resultCode == Activity.RESULT_OK) {
					String filePath = data.getDataString();
					Uri uri = Uri.parse(filePath);
					exportFile(uri.getPath());
				}
				return;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts at the root with no unlocked folders, then restores both from onSaveInstanceState,
	 * where each unlock entry is a parcel of folder id and password.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		authTable = new HashMap();
		currentFolderId = 0;
		if (savedInstanceState != null) {
			Parcelable[] parcels = savedInstanceState.getParcelableArray("PARAM_AUTH_TABLE");
			for (int i = 0; i < parcels.length; i++) {
				RegistAuthDataParcelable parcel = (RegistAuthDataParcelable)parcels[i];
				authTable.put(parcel.getId(), parcel.getName());
			}
			currentFolderId = savedInstanceState.getLong("PARAM_CURRENT_ID");
		}
	}

	/**
	 * Called for the three loaders started with this fragment as callbacks. The sort preference,
	 * default 1, and currentFolderId are read at creation, so a loader keeps the values it was
	 * built with. notifyAttached here pairs with notifyDetached in onLoadFinished.
	 */
	@Override
	public final Loader onCreateLoader(int loaderId, Bundle args)
	{
		Loader loader = null;
		notifyAttached();
		getPreferences();
		int order = AppPreferences.getInt("key_regist_order", 1);
		if (loaderId == LOADER_ID_LOAD_ITEMS) {
			loader = new RegistrationListLoader(getActivity(), authTable, currentFolderId, order);
		} else if (loaderId == LOADER_ID_UPDATE_REGIST_ITEM) {
			Parcelable paramValue = args.getParcelable("data");
			RegistrationData data = ((RegistrationItemParcelable)paramValue).getItem();
			loader = new RegistrationUpdateLoader(getActivity(), authTable, data, currentFolderId, order);
		} else {
			// Delete params carry either an array under "datas" from the multiple-delete
			// confirmation or one item under "data" from deleteItem.
			RegistrationItemParcelable[] paramValues = (RegistrationItemParcelable[])args.getParcelableArray("datas");
			RegistrationData[] datas;
			if (paramValues == null) {
				Parcelable paramValue = args.getParcelable("data");
				datas = new RegistrationData[]{((RegistrationItemParcelable)paramValue).getItem()};
			} else {
				datas = new RegistrationData[paramValues.length];
				for (int i = 0; i < paramValues.length; i++) {
					datas[i] = paramValues[i].getItem();
				}
			}
			loader = new RegistrationDeleteLoader(getActivity(), authTable, datas, currentFolderId, order);
		}
		return loader;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutRes.B, container, false);
	}

	/**
	 * The unlock map is cleared before the field is dropped, so its stored passwords are removed
	 * from the map itself and not only from this fragment.
	 */
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		loaderCallbacks = null;
		if (authTable != null) {
			authTable.clear();
			authTable = null;
		}
		listView = null;
		choiceModeListener = null;
		actionMode = null;
	}

	@Override
	public final void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Hiding the fragment ends any running multiple selection.
		if (hidden && actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public final void onLoadFinished(Loader loader, Object result)
	{
		// Receives the result of the load, update and delete loaders alike, so each must deliver
		// the current folder's entries as a list. The title shows the alias of currentFolderId's
		// folder, and a new adapter is built each time.
		List items = (List)result;
		((TextView)getView().findViewById(IdRes.B))
				.setText(new ClipRepository(getActivity()).getFolder(currentFolderId).getAlias());
		ArrayList adapterItems = new ArrayList();
		RegistrationDataAdapter adapter = new RegistrationDataAdapter(getActivity(), LayoutRes.s, adapterItems, authTable);
		adapter.setTextSize(getFontSize());
		// Checkbox visibility comes from actionMode, so a reload during multiple selection keeps
		// the checkboxes shown.
		adapter.setVisibility(getCheckboxVisibility());
		getPreferences();
		adapter.setMaskSecrets(AppPreferences.getBoolean("key_regist_secret_hidden", false));
		for (int i = 0; i < items.size(); i++) {
			adapter.add((RegistrationData)items.get(i));
		}
		listView.setAdapter(adapter);
		// Destroying the finished loader lets the next initLoader with the same id build a new one
		// instead of handing back this result again.
		getLoaderManager().destroyLoader(loader.getId());
		notifyDetached();
	}

	@Override
	public final void onLoaderReset(Loader loader)
	{
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// The first five entries store sort order 1, 4, 5, 2 or 3 in key_regist_order and reload;
		// all but the one storing 3 return the super result. The other entries open the
		// create-folder dialog, the new-item activity, multiple selection, or the import and
		// export path choice.
		int itemId = item.getItemId();
		if (itemId == IdRes.aa) {
			getPreferences().putInt("key_regist_order", 1);
			reload();
			return super.onOptionsItemSelected(item);
		} else if (itemId == IdRes.Y) {
			getPreferences().putInt("key_regist_order", 4);
			reload();
			return super.onOptionsItemSelected(item);
		} else if (itemId == IdRes.Z) {
			getPreferences().putInt("key_regist_order", 5);
			reload();
			return super.onOptionsItemSelected(item);
		} else if (itemId == IdRes.ab) {
			getPreferences().putInt("key_regist_order", 2);
			reload();
			return super.onOptionsItemSelected(item);
		} else if (itemId == IdRes.ac) {
			getPreferences().putInt("key_regist_order", 3);
			reload();
			return true;
		} else if (itemId == IdRes.Q) {
			new CustomDialogBuilder(this
					, DIALOG_TAG_CREATE_FOLDER)
					.build()
					.show(getFragmentManager(), "create_folder")
			;
		} else if (itemId == IdRes.R) {
			Intent intent = new Intent(getActivity(), CreateRegistItemDialog.class);
			startActivityForResult(intent, ACTIVITY_ID_INVOKE_SAVE_REGIST_ITEM);
		} else if (itemId == IdRes.X) {
			// Switch the list into multiple selection mode
			RegistrationDataAdapter adapter = (RegistrationDataAdapter)listView.getAdapter();
			// clearChoices drops the single-choice check so the selection starts empty, and
			// invalidateViews redraws rows with their checkboxes; the subtitle is cleared once the
			// mode runs.
			adapter.setVisibility(View.VISIBLE);
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			listView.clearChoices();
			listView.invalidateViews();
			actionMode = listView.startActionMode(choiceModeListener);
			actionMode.setSubtitle(null);
			return true;
		} else if (itemId == IdRes.V) {
			// startActivityForResult throws when no activity handles the pick action, which sends
			// the user to the typed-path dialog prefilled with the default path.
			String defaultFilePath = getDefaultFilePath();
			try {
				// Prefer an installed OI file manager; fall back to typing the path
				Intent intent = new Intent("org.openintents.action.PICK_FILE");
				intent.putExtra("org.openintents.extra.TITLE", getString(StringResources.aP));
				File file = new File(defaultFilePath);
				intent.setData(Uri.fromFile(file));
				startActivityForResult(intent, ACTIVITY_ID_INVOKE_READ_FILE);
			} catch (Exception ex) {
				new InputDialogBuilder(this
						, DIALOG_TAG_IMPORT_PICKFILE)
						.setTitleResource(StringResources.aP)
						.setDefaultText(defaultFilePath)
						.setSingleLine()
						.withOkButton()
						.withCancelButton()
						.build()
						.show(getFragmentManager(), "import_select")
				;
			}
		} else if (itemId == IdRes.S) {
			// Export always asks for a typed path, prefilled with the last used one or the
			// default.
			String defaultFilePath = getDefaultFilePath();
			new InputDialogBuilder(this
					, DIALOG_TAG_EXPORT_PICKFILE)
					.setTitleResource(StringResources.aO)
					.setDefaultText(defaultFilePath)
					.setSingleLine()
					.withOkButton()
					.withCancelButton()
					.build()
					.show(getFragmentManager(), "export_select")
			;
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public final void onPause()
	{
		super.onPause();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		// Saves the current folder and each unlock entry as a parcel of folder id and salted
		// password, read back in onCreate. Example: a map holding folder 4 with password p saves a
		// one-element array.
		super.onSaveInstanceState(outState);
		outState.putLong("PARAM_CURRENT_ID", currentFolderId);
		RegistAuthDataParcelable[] valArray = new RegistAuthDataParcelable[authTable.size()];
		int i = 0;
		for (Iterator iterator = authTable.keySet().iterator(); iterator.hasNext(); i++) {
			long key = ((Long)iterator.next()).longValue();
			valArray[i] = new RegistAuthDataParcelable(key, (String)authTable.get(key));
		}
		outState.putParcelableArray("PARAM_AUTH_TABLE", valArray);
	}
}
