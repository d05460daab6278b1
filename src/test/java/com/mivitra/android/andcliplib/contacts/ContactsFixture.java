/*
 * Builds contact data for Robolectric tests by inserting groups, raw contacts and their name,
 * phone, email and membership rows through the application's ContentResolver. register has to run
 * first so the ContactsContract authority reaches ContactsProviderStub. group returns a row id
 * that person takes to put a contact into that group. Every insert goes through one helper that
 * turns name-value pairs into ContentValues and returns the new row's id.
 */
package com.mivitra.android.andcliplib.contacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.mivitra.android.stubs.ContactsProviderStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Registers the contacts provider stand-in and fills it through the ContentResolver, as the
 * contacts app would.
 */
public final class ContactsFixture {

    private ContactsFixture() {
    }

    public static void register() {
        // Ties the ContactsContract authority to ContactsProviderStub for this test run; the
        // inserts below and the code under test both reach it through the resolver.
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
    }

    /**
     * Takes alternating column names and values; a null value leaves its column out, and every
     * value is stored as its String.valueOf text, so ids and numbers go in as text. The arguments
     * must come in pairs, since the loop reads pairs[i + 1].
     */
    private static long insert(final Uri uri, final Object... pairs) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        // The id is parsed from the URI the provider returns for the new row.
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values));
    }

    public static long group(final String title) {
        // Every group gets the same account name and type.
        return insert(Groups.CONTENT_URI, Groups.TITLE, title, Groups.ACCOUNT_NAME, "me", Groups.ACCOUNT_TYPE, "local");
    }

    /** A contact with a name, its phonetic reading (or null), a number, an address and groups. */
    public static void person(final String name, final String phonetic, final String phone, final String email,
            final long... groups) {
        // The raw contact's id ties the name, phone, email and membership rows below to one
        // person.
        final long raw = insert(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_NAME, "me");
        // A null phonetic reading leaves PHONETIC_FAMILY_NAME out, so only the display name is
        // stored.
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE,
                StructuredName.DISPLAY_NAME, name, StructuredName.PHONETIC_FAMILY_NAME, phonetic);
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone);
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, email);
        // One membership row per group id; with no ids the contact belongs to no group.
        for (final long group : groups) {
            insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE,
                    GroupMembership.GROUP_ROW_ID, group);
        }
    }
}
