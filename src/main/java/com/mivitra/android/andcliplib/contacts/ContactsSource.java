/*
 * Picks one contact query implementation when constructed, based on the SDK level, and forwards
 * every item, search and group request to it unchanged.
 */
package com.mivitra.android.andcliplib.contacts;

import android.content.Context;
import android.os.Build;

import com.mivitra.android.reflect.ReflectParam;

import java.util.ArrayList;

public final class ContactsSource {
    private BaseContactSource delegate;

    public ContactsSource(final Context context, final String groupIds) {
        ReflectParam reflect = ReflectParam.getInstance();

        // At SDK level ECLAIR or higher the ContactsContract-based query is used. Below that, the
        // older Contacts provider query is used.
        if (reflect.getSdkInt() >= Build.VERSION_CODES.ECLAIR) {
            delegate = new ModernContactsQuery(context, groupIds);
        } else {
            delegate = new LegacyContactsQuery(context, groupIds);
        }
    }

    public final ArrayList loadItems(final int mailType, final long groupId) {
        return delegate.queryItems(mailType, groupId);
    }

    public final ArrayList searchItems(final String key) {
        return delegate.searchItems(key);
    }

    public final ArrayList loadGroups(final boolean isShowAll) {
        return delegate.queryGroups(isShowAll);
    }
}
