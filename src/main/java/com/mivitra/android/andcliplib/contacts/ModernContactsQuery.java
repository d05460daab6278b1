/*
 * Reads recipients and groups through ContactsContract for ECLAIR and later. queryItems builds
 * ContactItem objects from email or phone data rows, optionally narrowed to one group's members
 * through an in-clause on contact ids. Each sort key comes from a raw-contact-id-to-name map built
 * from structured-name rows. searchItems matches a substring in email and phone rows with no group
 * filter. queryGroups lists groups as RecentItem objects whose checked state comes from the base
 * class's comma-separated id string.
 */
package com.mivitra.android.andcliplib.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.data.ContactItem;
import com.mivitra.android.andcliplib.data.RecentItem;
import com.mivitra.android.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ModernContactsQuery extends BaseContactSource {
    public ModernContactsQuery(final Context context, final String groupIds) {
        super(context, groupIds);
    }

    /**
     * Same selection builder as the legacy query: "" for no ids, "col = 7" for one, "col in (3,
     * 5)" for several, with ids written into the SQL as text.
     */
    private static String buildInClause(final String name, final ArrayList idList) {
        StringBuilder buff = new StringBuilder();
        if (idList.size() > 0) {
            if (idList.size() > 1) {
                buff.append(name).append(" in (");
                buff.append(idList.get(0));
                for (int i = 1; i < idList.size(); i++) {
                    buff.append(", ").append(idList.get(i));
                }
                buff.append(")");
            } else {
                buff.append(name).append(" = ").append(idList.get(0));
            }
        }
        return buff.toString();
    }

    // ペンドングされたグループに属する人物のID一覧を取得する。
    private ArrayList loadPersonIds(final long selectedGroup) {
        ArrayList result;
        // -1 means no group, so every contact id is returned. Otherwise only members of the given
        // group are returned.
        if (selectedGroup == -1L) {
            result = new ArrayList();
            final ContentResolver resolver = getContentResolver();
            String[] projection = {
                Contacts._ID,
            };
            Cursor cr =
                resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
            while (cr.moveToNext()) {
                result.add(cr.getLong(cr.getColumnIndex(Contacts._ID)));
            }
            cr.close();
        } else {
            result = loadGroupMemberIds(selectedGroup);
        }
        return result;
    }

    // グループに属する人物のID一覧を取得する
    private ArrayList loadGroupMemberIds(final long groupId) {
        // The query is limited to group-membership data rows by MIME type. The loop then keeps
        // only rows whose group row id equals groupId.
        String[] args = {GroupMembership.CONTENT_ITEM_TYPE,};
        final ArrayList ids = new ArrayList();
        final ContentResolver resolver = getContentResolver();
        String projection[] = {
            Data.CONTACT_ID,
            GroupMembership.GROUP_ROW_ID
        };
        Cursor cr = resolver.query(Data.CONTENT_URI, projection, Data.MIMETYPE + " = ?", args,
            null);
        while (cr.moveToNext()) {
            Long personId =
                cr.getLong(cr.getColumnIndex(Data.CONTACT_ID));
            Long gid =
                cr.getLong(cr.getColumnIndex(GroupMembership.GROUP_ROW_ID));
            if (groupId == gid) {
                ids.add(personId);
            }
        }
        cr.close();
        return ids;
    }

    /**
     * Returns phone numbers as ContactItem objects, narrowed by contact id unless selectedGroup is
     * -1. An empty group returns an empty list before the name map or any phones are queried. An
     * empty selection string leaves the query unfiltered.
     */
    private ArrayList loadPhones(final long selectedGroup) {
        final ArrayList items = new ArrayList();
        String personSql = "";
        if (selectedGroup != -1L) {
            final ArrayList personIds = loadPersonIds(selectedGroup);
            if (personIds.size() == 0) {
                return items;
            }
            personSql = buildInClause(Data.CONTACT_ID, personIds);
        }
        // 名前の一覧を取得する。
        final Map nameMap = loadNameMap();
        // 電話番号の一覧を取得する。
        final ContentResolver resolver = getContentResolver();
        String[] projection = {
            Data.RAW_CONTACT_ID,
            Contacts.DISPLAY_NAME,
            RawContacts.Data.DATA1,
        };
        Cursor cr =
            resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, personSql, null, null);

        while (cr.moveToNext()) {
            // The item id is the raw contact id, so every number of one raw contact shares the
            // same id.
            long id = cr.getLong(cr.getColumnIndex(Data.RAW_CONTACT_ID));
            String name = cr.getString(cr.getColumnIndex(Contacts.DISPLAY_NAME));
            String address = cr.getString(cr.getColumnIndex(RawContacts.Data.DATA1));
            // The name map is keyed by raw contact id, the same key read on this row. The sort key
            // falls back from the map name, to the row's display name, to the number.
            String displayName = (String) nameMap.get(id);
            if (AppUtils.isBlank(displayName)) {
                displayName = name;
            }
            if (AppUtils.isBlank(displayName)) {
                displayName = address;
            }
            // Rows with a null number are dropped.
            if (address != null) {
                ContactItem data = new ContactItem();
                data.setId(id);
                data.setName(name);
                data.setDisplayName(address);
                data.setSortKey(displayName);
                items.add(data);
            }
        }
        cr.close();
        return items;
    }

    // 人物ごとの表示名を取得する。
    private HashMap loadNameMap() {
        final HashMap displayNameMap = new HashMap();
        // Selects structured-name rows, with the MIME type written into the SQL as a quoted
        // literal.
        final StringBuilder where =
            new StringBuilder().append(Data.MIMETYPE).append(" = '")
                .append(StructuredName.CONTENT_ITEM_TYPE).append("'");
        final ContentResolver resolver = getContentResolver();
        String[] projection = {
            Data.RAW_CONTACT_ID,
            Contacts.DISPLAY_NAME,
            StructuredName.PHONETIC_FAMILY_NAME,
            StructuredName.PHONETIC_MIDDLE_NAME,
            StructuredName.PHONETIC_GIVEN_NAME
        };
        Cursor cr =
            resolver.query(Data.CONTENT_URI, projection, where.toString(), null, null);
        while (cr.moveToNext()) {
            Long id = cr.getLong(cr.getColumnIndex(Data.RAW_CONTACT_ID));
            String name = cr.getString(cr.getColumnIndex(Contacts.DISPLAY_NAME));
            String phoneticFamily = cr.getString(cr.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
            String phoneticMiddle = cr.getString(cr.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));
            String phoneticGiven = cr.getString(cr.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
            // Joins the non-null phonetic family, middle and given parts with single spaces. For
            // example, family "Ka" and given "Ta" give "Ka Ta". When all three parts are null, the
            // display name is used instead.
            StringBuilder sb = new StringBuilder();
            if (phoneticFamily != null) {
                sb.append(phoneticFamily);
            }
            if (phoneticMiddle != null) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(phoneticMiddle);
            }
            if (phoneticGiven != null) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(phoneticGiven);
            }
            if (sb.length() == 0) {
                sb.append(name);
            }
            displayNameMap.put(id, sb.toString());
        }
        cr.close();
        return displayNameMap;
    }

    // アドレス帳の一覧情報を取得する
    @Override
    final ArrayList queryItems(final int mailType, final long selectedGroup) {
        ArrayList result;
        // mailType 0 reads email data rows. Any other value delegates to loadPhones, and both
        // paths finish through buildIndexedList.
        if (mailType == 0) {
            // 返り値作成
            result = new ArrayList();

            // ペンドングされたグループに属する人物のID一覧を取得する。
            String personSql = "";
            // An empty group still returns its empty list through buildIndexedList, matching the
            // normal path.
            if (selectedGroup != -1L) {
                ArrayList personIds = loadPersonIds(selectedGroup);
                if (personIds.size() == 0) {
                    buildIndexedList(result);
                    return result;
                } else {
                    personSql = buildInClause(Data.CONTACT_ID, personIds);
                }
            }
            // 名前の一覧を取得する。
            final Map nameMap = loadNameMap();
            // メールアドレスの一覧を取得する。
            final ContentResolver resolver = getContentResolver();
            String[] projection = {
                Data.RAW_CONTACT_ID,
                Contacts.DISPLAY_NAME,
                RawContacts.Data.DATA1,
            };
            Cursor cr =
                resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    projection, personSql, null, null);

            while (cr.moveToNext()) {
                long id = cr.getLong(cr.getColumnIndex(Data.RAW_CONTACT_ID));
                String name = cr.getString(cr.getColumnIndex(Contacts.DISPLAY_NAME));
                String address = cr.getString(cr.getColumnIndex(RawContacts.Data.DATA1));
                // Sort key fallback is the map name, then the display name, then the address. The
                // address itself becomes the shown text.
                String displayName = (String) nameMap.get(id);
                if (AppUtils.isBlank(displayName)) {
                    displayName = name;
                }
                if (AppUtils.isBlank(displayName)) {
                    displayName = address;
                }
                // Rows without an address are skipped.
                if (address != null) {
                    ContactItem data = new ContactItem();
                    data.setId(id);
                    data.setName(name);
                    data.setDisplayName(address);
                    data.setSortKey(displayName);
                    result.add(data);
                }
            }
            cr.close();
        } else {
            result = loadPhones(selectedGroup);
        }
        buildIndexedList(result);
        return result;
    }

    // 条件に沿ったアドレス帳の一覧情報を取得する
    @Override
    final ArrayList searchItems(final String key) {
        final ContentResolver resolver = getContentResolver();
        // 返り値作成
        final ArrayList items = new ArrayList();
        try {
            // Matches the key as a substring of the display name or address, bound as arguments.
            // Results carry an empty sort key and are not passed through buildIndexedList.
            String select =
                String.format("%1$s like ? OR %2$s like ?", Email.DISPLAY_NAME, Email.ADDRESS);
            String[] projection = {
                Data.RAW_CONTACT_ID,
                Contacts.DISPLAY_NAME,
                Email.DATA1,
            };
            Cursor cr =
                resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    projection, select, new String[]{"%" + key + "%", "%" + key + "%"}, null);

            while (cr.moveToNext()) {
                long id = cr.getLong(cr.getColumnIndex(Data.RAW_CONTACT_ID));
                String name = cr.getString(cr.getColumnIndex(Contacts.DISPLAY_NAME));
                String address = cr.getString(cr.getColumnIndex(Email.DATA1));
                if (address != null) {
                    ContactItem data = new ContactItem();
                    data.setId(id);
                    data.setName(name);
                    data.setDisplayName(address);
                    data.setSortKey("");
                    items.add(data);
                }
            }
            cr.close();
            // Phone matches are appended after the email matches, using the same pattern and
            // null-number filter.
            String select2 =
                String.format("%1$s like ? OR %2$s like ?", Phone.DISPLAY_NAME, Phone.NUMBER);
            String[] projection2 = {
                Data.RAW_CONTACT_ID,
                Contacts.DISPLAY_NAME,
                Phone.DATA1,
            };
            Cursor cr2 =
                resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection2, select2, new String[]{"%" + key + "%", "%" + key + "%"}, null);

            while (cr2.moveToNext()) {
                long id = cr2.getLong(cr2.getColumnIndex(Data.RAW_CONTACT_ID));
                String name = cr2.getString(cr2.getColumnIndex(Contacts.DISPLAY_NAME));
                String address = cr2.getString(cr2.getColumnIndex(Phone.DATA1));
                if (address != null) {
                    ContactItem data = new ContactItem();
                    data.setId(id);
                    data.setName(name);
                    data.setDisplayName(address);
                    data.setSortKey("");
                    items.add(data);
                }
            }
            cr2.close();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("aNdClipLib", ex.getMessage());
            }
        }
        return items;
    }

    // アドレス帳のグループ一覧を取得する。
    @Override
    public final ArrayList queryGroups(final boolean isShowAll) {
        ArrayList result = new ArrayList();
        RecentItem data;
        HashMap selectedIds = new HashMap();

        // 選択済みグループのIDを足して行く
        String selectedGroups = getGroupIds();
        // Parses the stored comma-separated ids into a set, skipping non-numeric entries. For
        // example, "2,,2" yields {2}.
        if (!AppUtils.isBlank(selectedGroups)) {
            String[] targetIds = selectedGroups.split(",");
            long groupId;
            for (int index = 0; index < targetIds.length; index++) {
                if (AppUtils.isNumeric(targetIds[index])) {
                    groupId = Long.parseLong(targetIds[index]);
                    if (!selectedIds.containsKey(groupId)) {
                        selectedIds.put(groupId, true);
                    }
                }
            }
        }

        // An optional pseudo group with id -1 heads the list, always checked.
        if (isShowAll) {
            data = new RecentItem();
            data.setId(-1L);
            data.setName(getContext().getString(StringResources.allGroups));
            data.setChecked(true);
            data.setDescription("");
            data.setDisplayText(getContext().getString(StringResources.allGroups));
            result.add(data);
        }

        final ContentResolver resolver = getContentResolver();
        String[] projection = {
            Groups._ID,
            Groups.TITLE,
            Groups.ACCOUNT_NAME,
            Groups.ACCOUNT_TYPE
        };

        // Lists groups with a non-null title, in no requested order.
        final Cursor cur = resolver.query(Groups.CONTENT_URI, projection, Groups.TITLE + " is not null", null, null);
        long id;
        String groupName;
        String accountName;
        String accountType;
        // One builder is reused for both strings of each group and is cleared with setLength(0)
        // before each use.
        StringBuilder displayText = new StringBuilder();
        String displayName;
        while (cur.moveToNext()) {
            id = cur.getLong(cur.getColumnIndex(Groups._ID));
            groupName = cur.getString(cur.getColumnIndex(Groups.TITLE));
            accountName = cur.getString(cur.getColumnIndex(Groups.ACCOUNT_NAME));
            accountType = cur.getString(cur.getColumnIndex(Groups.ACCOUNT_TYPE));
            displayName = localizeGroupName(groupName);
            data = new RecentItem();
            data.setId(id);
            data.setName(displayName);
            displayText.setLength(0);
            // The description is built as "accountType : accountName". The display text is the
            // localized name, a newline, and the item's detail text.
            displayText.append(accountType).append(" : ").append(accountName);
            data.setDescription(displayText.toString());
            displayText.setLength(0);
            displayText.append(displayName).append("\n").append(data.getDetail());
            data.setDisplayText(displayText.toString());
            // Groups named in the stored id list come out unchecked and all others come out
            // checked.
            data.setChecked(!selectedIds.containsKey(Long.valueOf(id)));
            result.add(data);
        }
        cur.close();
        return result;
    }
}
