/*
 * Bookmark tab that loads BookmarkItem entries and offers clipboard actions on them.
 * onActivityCreated binds the list and calls reload, which starts BookmarkListLoader on id 0 with
 * this fragment as callbacks. onLoadFinished fills a new BookmarkDataAdapter, sets it on the list,
 * destroys the loader and calls notifyDetached to match notifyAttached in onCreateLoader. A tap
 * shows the URL, and a long press opens single-choice dialog 1, whose chosen label
 * onChoiceSelected resolves to a ClipAction.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.common.ClipAction;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.data.BookmarkItem;
import com.mivitra.android.andcliplib.loaders.BookmarkListLoader;
import com.mivitra.android.andcliplib.bookmark.BookmarkDataAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab at index 3 listing bookmarks. The fragment is its own loader callback, so its loads always
 * use BookmarkListLoader.
 */
public class BookmarksTabFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SingleChoiceListener {
	/**
	 * Bound in bindViews and released in onDestroy; onLoadFinished and both click handlers read
	 * it, so they need it bound.
	 */
	private ListView listView;

	@Override
	public final int getLayoutId() {
		return 3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.bookmarks_tab, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bindViews();
		reload();
	}

	@Override
	protected final void bindViews() {
		super.bindViews();

		listView = (ListView) getView().findViewById(IdRes.bookmark_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	protected final void reload() {
		super.reload();

		// Loader id 0 is destroyed in onLoadFinished, so each call here starts a fresh
		// BookmarkListLoader instead of redelivering old data.
		this.getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listView = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookmarkItem item = (BookmarkItem) listView.getItemAtPosition(position);
		// A tap only shows the URL; copying goes through the long-press dialog.
		showMessage(item.getUrl());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		BookmarkItem item = (BookmarkItem) listView.getItemAtPosition(position);
		Bundle param = new Bundle();
		// The bookmark rides in the dialog params under "data". The labels come from
		// key_func_bookmark, and onChoiceSelected rebuilds them from the same key so that
		// selectedPos points at the same label.
		param.putSerializable("data", item);
		CharSequence[] items = this.getSelectedLabels("key_func_bookmark");
		SingleChoiceDialogBuilder builder = new SingleChoiceDialogBuilder(this, 1);
		SingleChoiceDialogFragment dialog = builder.setItems(items).setParams(param).build();
		dialog.show(getFragmentManager(), "longpress"); 
		return true;
	}

	@Override
	public final void onChoiceSelected(int dialogId, Bundle args, int selectedPos) {
		switch (dialogId) {
			case 1:
				Serializable data = args.getSerializable("data");
				// Any other payload type is ignored and no action runs.
				if (data instanceof BookmarkItem) {
					BookmarkItem item = (BookmarkItem) data;

					CharSequence[] items = this.getSelectedLabels("key_func_bookmark");
					CharSequence val = items[selectedPos];
					ClipAction action = ClipboardActions.resolveAction(this.getActivity(), val);
					switch (action) {
						// COPY, COPY_CLOSE, SHARE and RESERVE act on the URL, and COPY_TAG copies
						// the bookmark name; any other action, COPY_TAG2 included, does nothing
						// here.
						case COPY:
							this.copyText(item.getUrl());
							break;
						case COPY_CLOSE:
							this.copyTextAndFinish(item.getUrl());
							break;
						case COPY_TAG:
							this.copyText(item.getName());
							break;
						case SHARE:
							ClipboardActions.shareText(this.getActivity(), item.getUrl());
							break;
						case RESERVE:
							ClipboardActions.showReserveNotification(this.getActivity(), item.getUrl(), false,
									this.isProVersion());
						default:
							break;
					}
				}
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Opens the bracket that notifyDetached in onLoadFinished closes.
		this.notifyAttached();
		return new BookmarkListLoader(this.getActivity());
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The result arrives untyped, and each element is cast to BookmarkItem, so any other
		// element type throws ClassCastException.
		List list = (List) data;

		List<BookmarkItem> items = new ArrayList<BookmarkItem>();
		BookmarkDataAdapter adapter = new BookmarkDataAdapter(this.getActivity(), LayoutRes.bookmark_item, items);
		// Text size is taken from the fragment's font size and applied before the rows are added.
		adapter.setTextSize(this.getFontSize());

		for (int i = 0; i < list.size(); i++) {
			adapter.add((BookmarkItem) list.get(i));
		}

		listView.setAdapter(adapter);

		// Freeing id 0 after delivery lets the next reload start a new load.
		this.getLoaderManager().destroyLoader(loader.getId());

		this.notifyDetached();
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}
}
