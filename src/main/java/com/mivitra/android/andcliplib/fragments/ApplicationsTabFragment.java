/*
 * Tab that lists AppInfoItem entries loaded through ApplicationLoaderCallbacks and lets the user
 * copy, share or export them. onActivityCreated binds the list and starts the load on loader id 0,
 * and the callbacks fill listView and set loaded. A tap shows the item name, and a long press
 * opens single-choice dialog 1, whose pick onChoiceSelected maps to a ClipAction. The export menu
 * item is refused until loaded is true and external storage is mounted; after that, confirmation
 * dialog 2 starts AppListExportLoaderCallbacks on loader id 0.
 */
package com.mivitra.android.andcliplib.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.common.ClipAction;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.data.AppInfoItem;
import com.mivitra.android.util.ToastHelper;

import java.io.Serializable;

public class ApplicationsTabFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, SingleChoiceListener, AlertDialogListener {
	/**
	 * Package-private so ApplicationLoaderCallbacks can set the adapter on it directly.
	 */
	ListView listView;

	private ApplicationLoaderCallbacks applicationLoaderCallbacks;
	private AppListExportLoaderCallbacks reloadLoaderCallbacks;

	/**
	 * Set true only by ApplicationLoaderCallbacks once the list is shown, and reset by bindViews;
	 * onOptionsItemSelected reads it to refuse export before the list exists.
	 */
	boolean loaded = false;

	@Override
	public final int getLayoutId() {
		return 4;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.applications_tab, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// bindViews must run first. It binds listView and clears loaded before reload starts
		// the loader, so the result has a list to land in.
		bindViews();
		reload();
	}

	@Override
	protected final void bindViews() {
		super.bindViews();

		listView = (ListView) getView().findViewById(IdRes.application_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		loaded = false;
	}

	@Override
	protected final void reload() {
		super.reload();

		// The callbacks object is created once and reused on later reloads until onDestroy drops
		// it.
		if (applicationLoaderCallbacks == null) {
			applicationLoaderCallbacks = new ApplicationLoaderCallbacks(this);
		}
		getLoaderManager().initLoader(0, null, applicationLoaderCallbacks);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the list and both callback objects once the fragment is destroyed.
		listView = null;
		applicationLoaderCallbacks = null;
		reloadLoaderCallbacks = null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfoItem item = (AppInfoItem) listView.getItemAtPosition(position);
		showMessage(item.getName());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfoItem item = (AppInfoItem) listView.getItemAtPosition(position);

		// Labels come from the preference key_func_application, and onChoiceSelected rebuilds the
		// array from the same key to index it.
		CharSequence[] items = this.getSelectedLabels("key_func_application");

		Bundle param = new Bundle();
		// The item travels in the dialog params under "data" and comes back as args in
		// onChoiceSelected.
		param.putSerializable("data", item);
		SingleChoiceDialogBuilder builder = new SingleChoiceDialogBuilder(this, 1);
		SingleChoiceDialogFragment dialog = builder.setParams(param).setItems(items).build();
		dialog.show(getFragmentManager(), "long_press");

		return true;
	}

	@Override
	public final void onChoiceSelected(int dialogId, Bundle args, int selectedPos) {
		switch (dialogId) {
			case 1:
				Serializable data = args.getSerializable("data");
				if (data instanceof AppInfoItem) {
					AppInfoItem item = (AppInfoItem) data;

					CharSequence[] items = this.getSelectedLabels("key_func_application");
					// selectedPos picks a label, and resolveAction turns the label text into the
					// action, so the action follows the label and not its position in the list.
					CharSequence val = items[selectedPos];
					ClipAction action = ClipboardActions.resolveAction(this.getActivity(), val);
					switch (action) {
						case COPY:
							this.copyText(item.getName());
							break;
						case COPY_CLOSE:
							this.copyTextAndFinish(item.getName());
							break;
						case COPY_TAG:
							// COPY_TAG and COPY_TAG2 copy the summary and the description instead
							// of the name.
							this.copyText(item.getSummary());
							break;
						case COPY_TAG2:
							this.copyText(item.getDescription());
							break;
						case SHARE:
							ClipboardActions.shareText(this.getActivity(), item.getName());
							break;
						case RESERVE:
							ClipboardActions.showReserveNotification(this.getActivity(), item.getName(), false,
									this.isProVersion());
						default:
							break;
					}
				}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == IdRes.menu_export) {
			// Export reuses loader id 0, which ApplicationLoaderCallbacks destroys once the list
			// is shown, so it is allowed only after loaded is set.
			if (!loaded) {
				ToastHelper.show(this.getActivity(), this.getActivity().getString(StringResources.not_loaded_yet),
						Toast.LENGTH_LONG);
			} else {
				// Any storage state other than MEDIA_MOUNTED, read-only included, refuses the
				// export.
				boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
				if (!mounted) {
					ToastHelper.show(this.getActivity(), this.getActivity().getString(StringResources.storage_not_mounted),
							Toast.LENGTH_LONG);
				} else {
					AlertDialogBuilder builder = new AlertDialogBuilder(this, 2);
					AlertDialogFragment d = builder.setTitleResource(StringResources.confirm_title)
							.setMessageResource(StringResources.export_confirm).withYesButton().withCancelButton().build();
					d.show(getFragmentManager(), "dialog_export"); 
				}
			}

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onAlertResult(int dialogId, Bundle args, int action) {
		// Only the positive button on the export confirmation, dialog 2, starts work; other ids
		// and buttons do nothing.
		switch (action) {
			case DialogInterface.BUTTON_POSITIVE:
				// export the application list
				if (dialogId == 2) {
					if (reloadLoaderCallbacks == null) {
						reloadLoaderCallbacks = new AppListExportLoaderCallbacks(this);
					}
					getLoaderManager().initLoader(0, null, reloadLoaderCallbacks);
				}
		}
	}
}
