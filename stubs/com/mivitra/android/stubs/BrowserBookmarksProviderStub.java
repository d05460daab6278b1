/*
 * Rows live only in this instance's in-memory database, so each new provider starts empty.
 */
package com.mivitra.android.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stands in for the browser's bookmarks provider (authority "browser", Browser.BOOKMARKS_URI
 * content://browser/bookmarks), which older devices' browser supplied and Robolectric lacks.
 * Tests only: register it with
 * Robolectric.setupContentProvider(BrowserBookmarksProviderStub.class, "browser").
 *
 * It keeps what is inserted into bookmarks in an in-memory SQLite table with the
 * Browser.BookmarkColumns (_id, title, url, favicon, bookmark, visits, date, created; bookmark
 * and visits default to 0 as on a device, where history rows share the table) and answers
 * queries with the caller's projection, selection, arguments and sort order.
 */
public class BrowserBookmarksProviderStub extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " url TEXT, favicon BLOB, bookmark INTEGER NOT NULL DEFAULT 0,"
                + " visits INTEGER NOT NULL DEFAULT 0, date INTEGER, created INTEGER)");
        return true;
    }

    private static void checkUri(final Uri uri) {
        if (!"bookmarks".equals(uri.getPath().substring(1))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        checkUri(uri);
        return ContentUris.withAppendedId(uri, db.insertOrThrow("bookmarks", null, values));
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        checkUri(uri);
        return db.query("bookmarks", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        // Update and delete throw here, and only the bare bookmarks path is accepted; the device
        // provider also serves item paths and updates and deletes rows.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }
}
