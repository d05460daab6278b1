/*
 * Keeps the last clipboard text seen and the text placed by a hidden copy, turning null into an
 * empty string for both. getPendingText hides the last text when it equals a non-blank hidden
 * copy. For example, last "abc" and shown "abc" gives "".
 */
package com.mivitra.android.andclip.service;

import com.mivitra.android.util.AppUtils;

/**
 * クリップボードテキストの状態保持情報
 * 
 */
final class ClipTextStore {
	// 前回取得したテキスト
	private String lastText = "";
	// 隠しコピーで設定したテキスト
	private String shownText = "";

	public final String getLastText() {
		return lastText;
	}

	public final void setLastText(String lastText) {
		this.lastText = lastText == null ? "" : lastText;
	}

	public final String getPendingText() {
		// 隠しコピーしたテキストと同じ場合は空を返す
		if (!AppUtils.isBlank(shownText) && shownText.equals(lastText)) {
			return "";
		} else {
			return lastText;
		}
	}

	public final void setShownText(String shownText) {
		this.shownText = shownText == null ? "" : shownText;
	}
}
