/*
 * Reads recipients and groups from the older android.provider.Contacts provider for devices below
 * ECLAIR. queryItems turns contact-method or phone rows into ContactItem objects. It can narrow
 * them to one group's members through an SQL in-clause built from person ids. Each sort key comes
 * from a person-id-to-name map. searchItems matches a substring against both tables, with no group
 * filter. queryGroups lists the groups as RecentItem objects and derives each checked state from
 * the comma-separated id string held by the base class.
 */
package com.mivitra.android.andcliplib.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.util.Log;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.data.ContactItem;
import com.mivitra.android.andcliplib.data.RecentItem;
import com.mivitra.android.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class LegacyContactsQuery extends BaseContactSource {
    public LegacyContactsQuery(final Context context, final String groupIds) {
        super(context, groupIds);
    }

    /**
     * Builds a selection from the id list. Empty gives "", one id gives "person = 7", and several
     * give "person in (3, 5, 9)". Ids are written straight into the SQL via their string form
     * rather than bound as arguments.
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
        // A group id of -1 means no group is selected, so every person's id is returned. Any other
        // value returns only that group's members.
        if (selectedGroup == -1L) {
            result = new ArrayList();
            final ContentResolver resolver = getContentResolver();
            String[] projection = {
                Contacts.People._ID,
            };
            Cursor cr =
                resolver.query(Contacts.People.CONTENT_URI, projection, null, null, null);
            while (cr.moveToNext()) {
                result.add(cr.getLong(cr.getColumnIndex(Contacts.People._ID)));
            }
            cr.close();
        } else {
            result = loadGroupMemberIds(selectedGroup);
        }
        return result;
    }

    // グループに属する人物のID一覧を取得する
    private ArrayList loadGroupMemberIds(final long groupId) {
        String[] args = {
            String.valueOf(groupId),
        };
        String projection[] = {
            Contacts.GroupMembership.GROUP_ID,
            Contacts.GroupMembership.PERSON_ID
        };
        final ArrayList ids = new ArrayList();
        final ContentResolver resolver = getContentResolver();
        // The query reads every membership row. The loop then keeps only rows whose group id
        // equals groupId.
        Cursor cr = resolver.query(Contacts.GroupMembership.CONTENT_URI, projection,
            null, null, null);
        while (cr.moveToNext()) {
            Long personId = cr.getLong(cr.getColumnIndex(Contacts.GroupMembership.PERSON_ID));
            Long gid = cr.getLong(cr.getColumnIndex(Contacts.GroupMembership.GROUP_ID));
            if (gid == groupId) {
                ids.add(personId);
            }
        }
        cr.close();
        return ids;
    }

    /**
     * Returns phone numbers as ContactItem objects, restricted to one group's members unless
     * selectedGroup is -1. An empty group returns an empty list without querying phones.
     */
    private ArrayList loadPhones(final long selectedGroup) {
        String inSql = null;
        final ContentResolver resolver = getContentResolver();
        // 名前の一覧を取得する。
        final Map nameMap = loadNameMap();
        // 返り値作成
        final ArrayList result = new ArrayList();
        // 電話番号の一覧を取得する。
        final Uri uri = Contacts.Phones.CONTENT_URI;
        String[] projection = {
            Contacts.Phones._ID,
            Contacts.Phones.PERSON_ID,
            Contacts.Phones.NAME,
            Contacts.Phones.NUMBER
        };
        // inSql stays null for -1, so the phone query has no selection and returns all numbers.
        if (selectedGroup != -1L) {
            final ArrayList personIds = loadPersonIds(selectedGroup);
            if (personIds.size() == 0) {
                return result;
            }
            inSql = buildInClause(Contacts.Phones.PERSON_ID, personIds);
        }

        Cursor cr =
            resolver.query(uri, projection, inSql, null, Contacts.Phones.NAME + " ASC");
        final int idColumn = cr.getColumnIndexOrThrow(Contacts.ContactMethods._ID);
        final int personIdColumn = cr.getColumnIndexOrThrow(Contacts.ContactMethods.PERSON_ID);
        final int nameColumn = cr.getColumnIndexOrThrow(Contacts.Phones.NAME);
        final int addressColumn = cr.getColumnIndexOrThrow(Contacts.Phones.NUMBER);
        while (cr.moveToNext()) {
            final ContactItem data = new ContactItem();
            long id = cr.getLong(idColumn);
            long personId = cr.getLong(personIdColumn);
            String name = cr.getString(nameColumn);
            String address = cr.getString(addressColumn);
            // personId is boxed to Long, which matches the Long keys that loadNameMap stores. A
            // person missing from the map yields null here.
            String displayName = (String) nameMap.get(personId);
            // Sort key fallback runs from the person's name in the map, to the row's own name, to
            // the number itself. For example, a person with no names sorts under their number.
            if (AppUtils.isBlank(displayName)) {
                displayName = name;
            }
            if (AppUtils.isBlank(displayName)) {
                displayName = address;
            }
            data.setId(id);
            data.setName(name);
            // The number goes into the display name, which the adapter shows as the main text,
            // while the resolved name only becomes the sort key.
            data.setDisplayName(address);
            data.setSortKey(displayName);
            result.add(data);
        }
        cr.close();
        return result;
    }

    // 表示名の一覧を取得する。
    private Map loadNameMap() {
        // 名前の一覧を取得する。
        final Map result = new HashMap();
        final ContentResolver resolver = getContentResolver();
        String[] projection = {
            Contacts.People._ID,
            Contacts.People.DISPLAY_NAME,
            Contacts.People.PHONETIC_NAME
        };
        // Builds a map from person id to the phonetic name, or to the display name when the
        // phonetic name is blank. Sorting therefore follows the reading of a name where one is
        // stored.
        Cursor cr =
            resolver.query(Contacts.People.CONTENT_URI, projection, "", null, null);
        while (cr.moveToNext()) {
            Long id = cr.getLong(cr.getColumnIndex(Contacts.People._ID));
            String name = cr.getString(cr.getColumnIndex(Contacts.People.DISPLAY_NAME));
            String kana = cr.getString(cr.getColumnIndex(Contacts.People.PHONETIC_NAME));
            if (!AppUtils.isBlank(kana)) {
                name = kana;
            }
            result.put(id, name);
        }
        cr.close();
        return result;
    }

    @Override
    final ArrayList queryItems(final int mailType, final long selectedGroup) {
        ArrayList result;
        // mailType 0 loads contact-method rows. Any other value delegates to loadPhones, and both
        // paths finish through buildIndexedList.
        if (mailType == 0) {
            // ペンドングされたグループに属する人物のID一覧を取得する。
            String inSql = null;
            final ContentResolver resolver = getContentResolver();
            // 名前の一覧を取得する。
            final Map nameMap = loadNameMap();
            // 返り値作成
            result = new ArrayList();
            // メールアドレスの一覧を取得する。
            final Uri uri = Contacts.ContactMethods.CONTENT_URI;
            String[] projection = {
                Contacts.ContactMethods._ID,
                Contacts.ContactMethods.PERSON_ID,
                Contacts.ContactMethods.NAME,
                Contacts.ContactMethods.DATA
            };
            // As in loadPhones, -1 skips the group filter. An empty group returns an empty list,
            // but still passes it through buildIndexedList like the normal path does.
            if (selectedGroup != -1L) {
                final ArrayList personIds = loadPersonIds(selectedGroup);
                if (personIds.size() == 0) {
                    buildIndexedList(result);
                    return result;
                }
                inSql = buildInClause(Contacts.ContactMethods.PERSON_ID, personIds);
            }

            Cursor cr =
                resolver.query(uri, projection, inSql, null, Contacts.ContactMethods.NAME + " ASC");
            final int idColumn = cr.getColumnIndexOrThrow(Contacts.ContactMethods._ID);
            final int personIdColumn = cr.getColumnIndexOrThrow(Contacts.ContactMethods.PERSON_ID);
            final int nameColumn = cr.getColumnIndexOrThrow(Contacts.ContactMethods.NAME);
            final int addressColumn = cr.getColumnIndexOrThrow(Contacts.ContactMethods.DATA);
            while (cr.moveToNext()) {
                final ContactItem data = new ContactItem();
                long id = cr.getLong(idColumn);
                long personId = cr.getLong(personIdColumn);
                String name = cr.getString(nameColumn);
                String address = cr.getString(addressColumn);
                // Same fallback as in loadPhones: map name, then row name, then the address.
                String displayName = (String) nameMap.get(personId);
                if (AppUtils.isBlank(displayName)) {
                    displayName = name;
                }
                if (AppUtils.isBlank(displayName)) {
                    displayName = address;
                }
                data.setId(id);
                data.setName(name);
                // The address is shown as the main text and the resolved name becomes the sort
                // key.
                data.setDisplayName(address);
                data.setSortKey(displayName);
                result.add(data);
            }
            cr.close();
        } else {
            result = loadPhones(selectedGroup);
        }
        buildIndexedList(result);
        return result;
    }

    @Override
    public final ArrayList searchItems(final String key) {
        final ContentResolver resolver = getContentResolver();
        // 返り値の作成
        final ArrayList result = new ArrayList();
        try {
            // メールアドレスの取得
            Cursor cr =
                resolver.query(Contacts.ContactMethods.CONTENT_URI,
                    new String[]{
                        Contacts.ContactMethods._ID,
                        Contacts.ContactMethods.PERSON_ID,
                        Contacts.ContactMethods.NAME,
                        Contacts.ContactMethods.DATA
                    },
                    String.format("%s like ? OR %s like ?", Contacts.ContactMethods.NAME, Contacts.ContactMethods.DATA),
                    new String[]{
                        "%" + key + "%",
                        "%" + key + "%"
                    }, Contacts.ContactMethods.NAME + " ASC");
            final int idColumn = cr.getColumnIndexOrThrow(Contacts.ContactMethods._ID);
            final int nameColumn = cr.getColumnIndexOrThrow(Contacts.ContactMethods.NAME);
            final int addressColumn = cr.getColumnIndexOrThrow(Contacts.ContactMethods.DATA);
            while (cr.moveToNext()) {
                final ContactItem data = new ContactItem();
                data.setId(cr.getLong(idColumn));
                data.setName(cr.getString(nameColumn));
                data.setDisplayName(cr.getString(addressColumn));
                result.add(data);
            }
            cr.close();

            // 電話番号の取得
            cr =
                resolver.query(Contacts.Phones.CONTENT_URI,
                    new String[]{
                        Contacts.Phones._ID,
                        Contacts.Phones.PERSON_ID,
                        Contacts.Phones.NAME,
                        Contacts.Phones.NUMBER
                    },
                    String.format("%s like ? OR %s like ?", Contacts.Phones.NAME, Contacts.Phones.NUMBER),
                    new String[]{
                        "%" + key + "%",
                        "%" + key + "%"
                    }, Contacts.Phones.NAME + " ASC");
            final int idColumn2 = cr.getColumnIndexOrThrow(Contacts.Phones._ID);
            final int nameColumn2 = cr.getColumnIndexOrThrow(Contacts.Phones.NAME);
            final int addressColumn2 = cr.getColumnIndexOrThrow(Contacts.Phones.NUMBER);
            while (cr.moveToNext()) {
                final ContactItem data2 = new ContactItem();
                data2.setId(cr.getLong(idColumn2));
                data2.setName(cr.getString(nameColumn2));
                data2.setDisplayName(cr.getString(addressColumn2));
                result.add(data2);
            }
            cr.close();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("aNdClipLib", ex.getMessage());
            }
        }
        return result;
    }

    @Override
    public final ArrayList queryGroups(final boolean isShowAll) {
        final ArrayList result = new ArrayList();
        HashMap selectedIds = new HashMap();

        // 選択済みグループのIDを足して行く
        String selectedGroups = getGroupIds();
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

        // When requested, a pseudo group with id -1 heads the list, always checked and labelled
        // with the all-groups string.
        if (isShowAll) {
            // 最も上のアイテムに「すべて」を表示する
            final RecentItem data = new RecentItem();
            data.setId(-1L);
            data.setName(getContext().getString(StringResources.allGroups));
            data.setChecked(true);
            data.setDescription("");
            data.setDisplayText(getContext().getString(StringResources.allGroups));
            result.add(data);
        }

        String[] projection = {
            Contacts.Groups._ID, Contacts.Groups.NAME, Contacts.Groups.NOTES
        };
        // Only groups with a non-null name are listed, in _ID order. Notes become the description.
        final Cursor cr = getContentResolver().query(
            Contacts.Groups.CONTENT_URI, projection, "name is not null", null,
            Contacts.Groups._ID);
        while (cr.moveToNext()) {
            final long id = cr.getLong(cr.getColumnIndex(Contacts.Groups._ID));
            final String name = cr.getString(cr.getColumnIndex(Contacts.Groups.NAME));
            final String notes = cr.getString(cr.getColumnIndex(Contacts.Groups.NOTES));
            final String groupName = localizeGroupName(name);
            final RecentItem item = new RecentItem();
            item.setId(id);
            item.setName(groupName);
            item.setDescription(notes);
            item.setDisplayText(groupName);
            // A group is checked unless its id appears in the stored list. With "3", group 3 comes
            // out unchecked and group 4 checked.
            item.setChecked(!selectedIds.containsKey(Long.valueOf(id)));
            result.add(item);
        }
        cr.close();
        return result;
    }
}
