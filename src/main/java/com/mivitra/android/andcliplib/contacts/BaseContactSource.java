/*
 * Base class for contact sources. It holds an Android Context and a group id string, and gives
 * subclasses two helpers. buildIndexedList rewrites each ContactItem's sort key with a one-digit
 * group prefix and sorts the items. It then refills the same list with a header row before the
 * first item of each section. localizeGroupName swaps five fixed group titles for localized labels
 * from StringResources.
 */
package com.mivitra.android.andcliplib.contacts;

import android.content.ContentResolver;
import android.content.Context;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.data.ContactItem;
import com.mivitra.android.util.KatakanaToFullWidth;
import com.mivitra.android.util.KatakanaToHiragana;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseContactSource {

	private Context context;

	private String groupIds;

	private final String groupMyContacts = "System Group: My Contacts";
	private final String groupFriends = "System Group: Friends";
	private final String groupFamily = "System Group: Family";
	private final String groupCoworkers = "System Group: Coworkers";
	private final String groupStarred = "Starred in Android";
	
	public BaseContactSource(Context context, String groupIds) {
		this.context = context;
		this.groupIds = groupIds;
	}

	/**
	 * Header row: id -1, name holds the section's lower bound key, and display name holds the
	 * visible label.
	 */
	private static ContactItem createSectionItem(String sortKey, String title) {
		ContactItem item = new ContactItem();
		item.setId(-1L);
		item.setName(sortKey);
		item.setDisplayName(title);
		return item;
	}

	protected final Context getContext() {
		return context;
	}

	abstract ArrayList queryItems(int mailType, long groupId);
	abstract ArrayList searchItems(String key);
	abstract ArrayList queryGroups(boolean isShowAll);
	
	/**
	 * The list must hold only ContactItem objects, or the cast fails. The list is changed in
	 * place: its sort keys are rewritten, and at the end it holds the sorted items with header
	 * rows mixed in.
	 */
	protected final void buildIndexedList(ArrayList lst) {

		for (int i = 0; i < lst.size(); i++) {
			ContactItem item = (ContactItem)lst.get(i);
			
			// Only the first character picks the prefix. Hiragana, katakana and half-width
			// katakana get 0, Latin letters 1, digits 2 and anything else 3. A null or empty key
			// becomes "40".
			if (null != item.getSortKey() && 0 < item.getSortKey().length()) {
				if (0 <= item.getSortKey().substring(0, 1).compareTo("あ")
					&& 0 >= item.getSortKey().substring(0, 1).compareTo("ん")) {
					item.setSortKey("0" + item.getSortKey());
				} else if (0 <= item.getSortKey().substring(0, 1).compareTo("ア")
						&& 0 >= item.getSortKey().substring(0, 1).compareTo("ン")) {
					// Katakana keys pass through KatakanaToHiragana before taking the 0 prefix.
					// Half-width ones pass through KatakanaToFullWidth first.
					item.setSortKey("0" + KatakanaToHiragana.toHiragana(item.getSortKey()));
				} else if (0 <= item.getSortKey().substring(0, 1).compareTo("ｱ")
						&& 0 >= item.getSortKey().substring(0, 1).compareTo("ﾝ")) {
					item.setSortKey("0" + KatakanaToHiragana.toHiragana(KatakanaToFullWidth.toFullWidth(item.getSortKey())));
				} else if (0 <= item.getSortKey().substring(0, 1).compareTo("A")
						&& 0 >= item.getSortKey().substring(0, 1).compareTo("Z")) {
					item.setSortKey("1" + item.getSortKey());
				} else if (0 <= item.getSortKey().substring(0, 1).compareTo("a")
						&& 0 >= item.getSortKey().substring(0, 1).compareTo("z")) {
					// Lowercase keys are upper-cased, so "adams" becomes "1ADAMS" and lands in the
					// A section.
					item.setSortKey("1" + item.getSortKey().toUpperCase());
				} else if (0 <= item.getSortKey().substring(0, 1).compareTo("0")
						&& 0 >= item.getSortKey().substring(0, 1).compareTo("9")) {
					item.setSortKey("2" + item.getSortKey());
				} else {
					item.setSortKey("3" + item.getSortKey());
				}
			} else {
				item.setSortKey("40");
			}
		}

		ContactItem[] source = (ContactItem[])lst.toArray(
				new ContactItem[lst.size()]);
		// The sort uses ContactItem.compareTo on the rewritten keys, which the loop above has set
		// for every item.
		Arrays.sort(source);
		lst.clear();
		
		ArrayList sectioned = new ArrayList();
		// Section bounds: an item belongs to section k when name(k) <= key < name(k+1).
		String[] kanaHeads = {"あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ"};
		for (int n = 0; n < kanaHeads.length; n++) {
			sectioned.add(createSectionItem("0" + kanaHeads[n], kanaHeads[n]));
		}
		for (char c = 'A'; 'Z' >= c; c++) {
			sectioned.add(createSectionItem("1" + String.valueOf(c), String.valueOf(c)));
		}
		sectioned.add(createSectionItem("20", "0-9"));
		sectioned.add(createSectionItem("3 ", context.getString(StringResources.labelOthers)));
		// "4" catches the "40" keys of items with no sort key. "5" is only an upper bound, because
		// the search never picks the last entry.
		sectioned.add(createSectionItem("4", ""));
		sectioned.add(createSectionItem("5", ""));
		
		int lastIndex = -1;
		for (int j = 0; j < source.length; j++) {
			ContactItem c = source[j];
			// The key is the prefix plus the first character. For example, "0きむら" gives "0き",
			// which lies between "0か" and "0さ", so it falls under か.
			String key = c.getSortKey().substring(0, 2);
			int index = -1;

			for (int k = 0; k < sectioned.size() - 1; k++) {
				String key1 = ((ContactItem)sectioned.get(k)).getName();
				String key2 = ((ContactItem)sectioned.get(k+1)).getName();
				
				if (key1.compareTo(key) <= 0 && key2.compareTo(key) > 0) {
					index = k;
					break;
				}
			}
			
			// A header is added only when the section changes, so after sorting each header
			// appears once. An item that fits no section is added without a header and leaves
			// lastIndex unchanged.
			if (lastIndex != index && -1 != index) {
				lst.add((ContactItem)sectioned.get(index));
			}
			
			if (-1 != index) {
				lastIndex = index;
			}

			lst.add(c);
		}
	}

	protected final ContentResolver getContentResolver() {
		return context.getContentResolver();
	}
	
	/**
	 * Returns title unchanged, including null, when it is not one of the built-in group titles.
	 */
	protected final String localizeGroupName(String title) {
		if (groupMyContacts.equals(title)) {
			title = context.getString(StringResources.labelMyContacts);
		} else if (groupFriends.equals(title)) {
			title = context.getString(StringResources.labelFriends);
		} else if (groupFamily.equals(title)) {
			title = context.getString(StringResources.labelFamily);
		} else if (groupCoworkers.equals(title)) {
			title = context.getString(StringResources.labelCoworkers);
		} else if (groupStarred.equals(title)) {
			title = context.getString(StringResources.labelStarred);
		}
		return title;
	}

	public final String getGroupIds() {
		return groupIds;
	}
}
