/*
 * Rows live only in this instance's in-memory database. Every data path reads the view_data join,
 * and the phones and emails paths add a mimetype filter to the caller's selection.
 */
package com.mivitra.android.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * Stands in for Android's contacts provider (authority "com.android.contacts",
 * ContactsContract), which a device supplies and Robolectric lacks. Tests only: register it with
 * Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY).
 *
 * It keeps what is inserted in an in-memory SQLite database: raw contacts (each gets its own
 * aggregate contact, as a lone raw contact does on a device), data rows (a StructuredName row's
 * DISPLAY_NAME becomes the contact's display name; a GroupMembership row's GROUP_ROW_ID is data1)
 * and groups. It answers queries on contacts, data, data/phones, data/emails and groups with
 * the caller's projection, selection, arguments and sort order, data rows joined with their
 * contact_id and display_name as on a device.
 */
public class ContactsProviderStub extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int RAW_CONTACTS = 2;
    private static final int DATA = 3;
    private static final int PHONES = 4;
    private static final int EMAILS = 5;
    private static final int GROUPS = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " contact_id INTEGER, account_name TEXT, account_type TEXT)");
        final StringBuilder columns = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            columns.append(", data").append(i);
        }
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL" + columns + ")");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, account_name TEXT, account_type TEXT)");
        db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
                + " contacts.display_name AS display_name FROM data"
                + " JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
                + " JOIN contacts ON raw_contacts.contact_id = contacts._id");
        return true;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        final long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                final ContentValues raw = new ContentValues(values);
                raw.put("contact_id", db.insertOrThrow("contacts", "display_name", null));
                id = db.insertOrThrow("raw_contacts", null, raw);
                break;
            case DATA:
                id = db.insertOrThrow("data", null, values);
                // A name row without DISPLAY_NAME leaves the display name null here, whereas the
                // device provider builds it from the other name parts.
                if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                    db.execSQL("UPDATE contacts SET display_name = ? WHERE _id ="
                            + " (SELECT contact_id FROM raw_contacts WHERE _id = ?)",
                            new Object[] {values.getAsString(StructuredName.DISPLAY_NAME),
                                    values.getAsLong("raw_contact_id")});
                }
                break;
            case GROUPS:
                id = db.insertOrThrow("groups", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                builder.setTables("contacts");
                break;
            case DATA:
                builder.setTables("view_data");
                break;
            case PHONES:
                builder.setTables("view_data");
                builder.appendWhere("mimetype = ");
                builder.appendWhereEscapeString(Phone.CONTENT_ITEM_TYPE);
                break;
            case EMAILS:
                builder.setTables("view_data");
                builder.appendWhere("mimetype = ");
                builder.appendWhereEscapeString(Email.CONTENT_ITEM_TYPE);
                break;
            case GROUPS:
                builder.setTables("groups");
                break;
            default:
                // Item paths such as contacts/# match nothing and throw here, though the device
                // provider serves them.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(final Uri uri) {
        // Returns null here, where the device provider returns each URI's MIME type; update and
        // delete below throw rather than change rows.
        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }
}
