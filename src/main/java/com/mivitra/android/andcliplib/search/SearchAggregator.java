package com.mivitra.android.andcliplib.search;

import android.content.Context;

import com.mivitra.android.andcliplib.application.ApplicationLoader;
import com.mivitra.android.andcliplib.bookmark.BookmarkLoader;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.contacts.ContactsSource;
import com.mivitra.android.andcliplib.data.ListEntry;
import com.mivitra.android.andcliplib.history.HistoryStore;
import com.mivitra.android.andcliplib.regist.ClipRepository;

import java.util.ArrayList;
import java.util.List;

public final class SearchAggregator {
	private Context context;
	private boolean includeBookmarks = false;

	/**
	 * @param context コンテキスト
	 * @param includeBookmarks ブックマークと端末アプリを含める
	 */
	public SearchAggregator(Context context, boolean includeBookmarks) {
		this.context = context;
		this.includeBookmarks = includeBookmarks;
	}

	/**
	 * @param text 用語
	 * @return 検索結果
	 */
	public final List search(String text) {
		List list = new ArrayList();
		
		AppPreferences.getInstance();
		
		if (AppPreferences.getBoolean("key_ss_history", true)) {
			HistoryStore db = new HistoryStore(this.context);
			List items = db.searchByValue(text);
			for (int i = 0; i < items.size(); i++) {
				list.add((ListEntry)items.get(i));
			}
		}
		
		if (AppPreferences.getBoolean("key_ss_regist", true)) {
			ClipRepository repo = new ClipRepository(this.context);
			List items = repo.searchItems(text);
			for (int i = 0; i < items.size(); i++) {
				list.add((ListEntry)items.get(i));
			}
		}
		
		if (AppPreferences.getBoolean("key_ss_contacts", true)) {
			ContactsSource repo = new ContactsSource(this.context, "");
			List items = repo.searchItems(text);
			for (int i = 0; i < items.size(); i++) {
				list.add((ListEntry)items.get(i));
			}
		}
		
		if (this.includeBookmarks) {
			if (AppPreferences.getBoolean("key_ss_bookmark", true)) {
				BookmarkLoader repo = new BookmarkLoader(this.context);
				List items = repo.searchBookmarks(text);
				for (int i = 0; i < items.size(); i++) {
					list.add((ListEntry)items.get(i));
				}
			}
			
			if (AppPreferences.getBoolean("key_ss_application", true)) {
				boolean systemApp = AppPreferences.getBoolean("key_system_application_visible", false);
				ApplicationLoader repo = new ApplicationLoader(this.context, systemApp);
				List items = repo.searchLaunchableApps(text);
				for (int i = 0; i < items.size(); i++) {
					list.add((ListEntry)items.get(i));
				}
			}
		}
		return list;
	}
}
