/*
 * Reads browser bookmarks from the Browser content provider into BookmarkItem lists, most visited
 * first. Both methods ask only for rows flagged as bookmarks and map id, title, URL and favicon
 * blob onto each item. Both return an empty list when the resolver gives no cursor. getBookmarks
 * skips rows with a null URL, while searchBookmarks keeps every row that passes a LIKE test on
 * title or URL.
 */
package com.mivitra.android.andcliplib.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Browser;

import com.mivitra.android.andcliplib.data.BookmarkItem;

import java.util.ArrayList;

/**
 * ブックマーク読み込み
 */
public final class BookmarkLoader {
    private Context context;

    /**
     * コンストラクタを作成します。
     */
    public BookmarkLoader(Context context) {
        this.context = context;
    }

    /**
     * ブックマーク一覧を取得します。
     */
    public final ArrayList getBookmarks() {
        Uri bookmarksUri = Browser.BOOKMARKS_URI;
        String[] projection = new String[]{Browser.BookmarkColumns._ID, Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL, Browser.BookmarkColumns.FAVICON};
        // Selects only rows whose BOOKMARK flag is 1, with the highest VISITS count first.
        Cursor cursor = this.context.getContentResolver().query(bookmarksUri, projection, Browser.BookmarkColumns.BOOKMARK + " = 1", null, Browser.BookmarkColumns.VISITS + " DESC");

        ArrayList bookmarks = new ArrayList();
        // Without a bookmarks provider on the device there is no cursor, and the list stays empty.
        if (cursor == null) {
            return bookmarks;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException when a projected column is absent,
        // so a missing column fails here instead of yielding -1.
        final int ID_INDEX = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns._ID);
        final int TITLE_INDEX = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns.TITLE);
        final int URL_INDEX = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns.URL);
        final int FAVICON_INDEX = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns.FAVICON);

        while (cursor.moveToNext()) {
            String url = cursor.getString(URL_INDEX);
            // Rows without a URL are dropped, so every item returned here has a URL to show and to
            // key its favicon on.
            if (url != null) {
                BookmarkItem bookmark = new BookmarkItem();
                bookmark.setId(cursor.getLong(ID_INDEX));
                bookmark.setName(cursor.getString(TITLE_INDEX));
                // The URL is also the key of the adapter's favicon cache.
                bookmark.setUrl(cursor.getString(URL_INDEX));
                // The favicon blob may be null, and the adapter then falls back to its default
                // icon.
                bookmark.setData(cursor.getBlob(FAVICON_INDEX));

                bookmarks.add(bookmark);
            }
        }
        cursor.close();

        return bookmarks;
    }

    /**
     * ブックマークを検索します。
     */
    public final ArrayList searchBookmarks(String key) {
        final Uri bookmarksUri = Browser.BOOKMARKS_URI;
        final String[] projection = {Browser.BookmarkColumns._ID, Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL, Browser.BookmarkColumns.FAVICON};

        //URLとタイトルを部分一致で検索する
        final String selection = String.format("%s = 1 AND (%s like ? OR %s like ?)", Browser.BookmarkColumns.BOOKMARK, Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL);
        // The key is passed as a bound argument wrapped in %, so "news" becomes "%news%", a
        // substring match; a % or _ inside the key still acts as a LIKE wildcard.
        final String[] selectionArg = {"%" + key + "%", "%" + key + "%"};
        final String sortOrder = Browser.BookmarkColumns.VISITS + " DESC";
        final Cursor cursor = this.context.getContentResolver().query(bookmarksUri, projection, selection, selectionArg, sortOrder);

        final ArrayList bookmarks = new ArrayList();
        if (cursor == null) {
            return bookmarks;
        }

        final int ID_INDEX = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns._ID);
        final int TITLE_INDEX = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns.TITLE);
        final int URL_INDEX = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns.URL);
        final int FAVICON_INDEX = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns.FAVICON);

        // Unlike getBookmarks, this loop keeps rows whose URL is null.
        while (cursor.moveToNext()) {
            BookmarkItem bookmark = new BookmarkItem();
            bookmark.setId(cursor.getLong(ID_INDEX));
            bookmark.setName(cursor.getString(TITLE_INDEX));
            bookmark.setUrl(cursor.getString(URL_INDEX));
            bookmark.setData(cursor.getBlob(FAVICON_INDEX));
            bookmarks.add(bookmark);
        }
        cursor.close();

        return bookmarks;
    }
}
