/*
 * Reads and rewrites the registration table, which holds items (state 0), and the folder table,
 * which holds folders (state 1), through a DatabaseHelper. Both load methods open a readable
 * database, map each row in id order onto a new object, close the database and turn any failure
 * into a RuntimeException. saveAll holds the shared DatabaseLock and, in a single transaction,
 * empties both tables and inserts each list element into the table its state selects, so on
 * success the tables hold exactly the list's items and folders and on failure they keep their old
 * rows. RegistrationFile builds its export and import on these three methods.
 */
package com.mivitra.android.andcliplib.regist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.mivitra.android.andcliplib.common.DatabaseHelper;
import com.mivitra.android.andcliplib.common.DatabaseLock;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.andcliplib.data.RegistrationItem;

import java.util.ArrayList;

public final class RegistrationDatabase
{
    /**
     * Source of the database handle each method opens and closes; finalize closes the helper
     * itself.
     */
    private DatabaseHelper helper;

    public RegistrationDatabase(Context context)
    {
        helper = new DatabaseHelper(context);
    }

    /**
     * Returns every registration row as a RegistrationItem with state 0, ordered by id; an empty
     * table gives an empty list. Reads do not take DatabaseLock.
     */
    public final ArrayList loadRegistrations()
    {
        ArrayList arraylist = new ArrayList();
        // Column mapping: parent is the parent id, disp the display order, value the description, bin the
        // data and tag the name. saveAll uses the same mapping.
        String columns[] = {
            "id", "parent", "disp", "value", "bin", "tag"
        };
        SQLiteDatabase sqlitedatabase = null;
        try
        {
            sqlitedatabase = helper.getReadableDatabase();
            // Ascending id order, so the list comes back sorted by id whatever order saveAll
            // inserted the rows in.
            Cursor cursor = sqlitedatabase.query("registration", columns, null, null, null, null, "id");
            // The loop runs getCount times and advances after each row, so an empty table reads
            // nothing.
            cursor.moveToFirst();
            int count = cursor.getCount();
            for(int i = 0; i < count; i++)
            {
                int idColumn = cursor.getColumnIndex("id");
                int parentColumn = cursor.getColumnIndex("parent");
                int dispColumn = cursor.getColumnIndex("disp");
                int valueColumn = cursor.getColumnIndex("value");
                int binColumn = cursor.getColumnIndex("bin");
                int tagColumn = cursor.getColumnIndex("tag");
                RegistrationItem registrationitem = new RegistrationItem();
                // State 0 marks the object as an item, which saveAll and the list adapter use to
                // pick the table and the icon.
                registrationitem.setState(0);
                registrationitem.setId(cursor.getLong(idColumn));
                registrationitem.setParentId(cursor.getLong(parentColumn));
                registrationitem.setDisplayOrder(cursor.getInt(dispColumn));
                registrationitem.setDescription(cursor.getString(valueColumn));
                registrationitem.setData(cursor.getBlob(binColumn));
                registrationitem.setName(cursor.getString(tagColumn));
                arraylist.add(registrationitem);
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch(Exception exception)
        {
            // Errors are logged and passed on, so no caller mistakes the rows read so far for the table.
            Log.e("aNdClipLib", exception.getMessage());
            throw new RuntimeException(exception);
        }
        finally
        {
            // Closes the database on success and failure alike; an exception from close is ignored
            // so it cannot hide the result or the rethrown error.
            if(sqlitedatabase != null)
                try
                {
                    sqlitedatabase.close();
                }
                catch(Exception exception1) { }
        }
        return arraylist;
    }

    /**
     * Replaces both tables with the list's contents and returns true only if the transaction
     * committed; on false the tables keep their previous rows.
     */
    public final boolean saveAll(ArrayList arraylist)
    {
        boolean saved;
        // Held across the whole delete and insert, so other code synchronizing on the same lock
        // never sees the tables half rewritten.
        synchronized(DatabaseLock.getLock())
        {
            SQLiteDatabase sqlitedatabase = null;
            try
            {
                sqlitedatabase = helper.getWritableDatabase();
                // Deletes and inserts commit together: if any step throws,
                // setTransactionSuccessful is never reached and endTransaction rolls all of them
                // back.
                sqlitedatabase.beginTransaction();
                // Both tables are emptied first, so an empty list leaves them empty and still
                // returns true.
                sqlitedatabase.execSQL("delete from folder;");
                sqlitedatabase.execSQL("delete from registration;");
                for(int i = 0; i < arraylist.size(); i++)
                {
                    RegistrationData registrationdata = (RegistrationData)arraylist.get(i);
                    // State picks the table: 0 goes to registration, 1 to folder, and an element
                    // with any other state is dropped.
                    if(registrationdata.getState() == 0)
                    {
                        // An element with state 0 must be a RegistrationItem; otherwise the cast
                        // throws and the whole save rolls back.
                        RegistrationItem registrationitem = (RegistrationItem)registrationdata;
                        SQLiteStatement itemStatement = sqlitedatabase.compileStatement("INSERT INTO registration (id, parent, disp, value, bin, tag) VALUES (?, ?, ?, ?, ?, ?);");
                        itemStatement.bindLong(1, registrationitem.getId());
                        itemStatement.bindLong(2, registrationitem.getParentId());
                        itemStatement.bindLong(3, registrationitem.getDisplayOrder());
                        // bindString and bindBlob throw on null, so an item with a null
                        // description, data or name fails the whole save.
                        itemStatement.bindString(4, registrationitem.getDescription());
                        itemStatement.bindBlob(5, registrationitem.getData());
                        itemStatement.bindString(6, registrationitem.getName());
                        itemStatement.executeInsert();
                    } else
                    if(registrationdata.getState() == 1)
                    {
                        RegistrationEntry registrationentry = (RegistrationEntry)registrationdata;
                        // Folder mapping adds hash from the salt and passwd from the password hash; tag holds the
                        // name.
                        SQLiteStatement folderStatement = sqlitedatabase.compileStatement("INSERT INTO folder (id, parent, disp, value, hash, tag, passwd) VALUES (?, ?, ?, ?, ?, ?, ?);");
                        folderStatement.bindLong(1, registrationentry.getId());
                        folderStatement.bindLong(2, registrationentry.getParentId());
                        folderStatement.bindLong(3, registrationentry.getDisplayOrder());
                        folderStatement.bindString(4, registrationentry.getDescription());
                        folderStatement.bindString(5, registrationentry.getSalt());
                        folderStatement.bindString(6, registrationentry.getName());
                        // A folder with a null description, salt, name or password hash likewise
                        // fails the save.
                        folderStatement.bindString(7, registrationentry.getPasswordHash());
                        folderStatement.executeInsert();
                    }
                }
                // Must stay the last step of the try so that a failure in any insert leaves the
                // transaction unmarked.
                sqlitedatabase.setTransactionSuccessful();
                saved = true;
            }
            catch(Exception exception)
            {
                Log.e("aNdClipLib", exception.getMessage());
                saved = false;
            }
            finally
            {
                try
                {
                    // endTransaction commits or rolls back according to the mark above; if opening
                    // failed the database is null and the resulting exception is swallowed here,
                    // leaving saved false.
                    sqlitedatabase.endTransaction();
                    sqlitedatabase.close();
                }
                catch(Exception exception1) { }
            }
        }
        return saved;
    }

    /**
     * Returns every folder row as a RegistrationEntry with state 1, ordered by id, taking the salt
     * from hash and the password hash from passwd as saveAll wrote them; failures are rethrown as
     * RuntimeException.
     */
    public final ArrayList loadFolders()
    {
        ArrayList arraylist = new ArrayList();
        String columns[] = {
            "id", "parent", "disp", "value", "hash", "tag", "passwd"
        };
        SQLiteDatabase sqlitedatabase = null;
        try
        {
            sqlitedatabase = helper.getReadableDatabase();
            Cursor cursor = sqlitedatabase.query("folder", columns, null, null, null, null, "id");
            cursor.moveToFirst();
            int count = cursor.getCount();
            for(int i = 0; i < count; i++)
            {
                int idColumn = cursor.getColumnIndex("id");
                int parentColumn = cursor.getColumnIndex("parent");
                int dispColumn = cursor.getColumnIndex("disp");
                int valueColumn = cursor.getColumnIndex("value");
                int hashColumn = cursor.getColumnIndex("hash");
                int tagColumn = cursor.getColumnIndex("tag");
                int passwdColumn = cursor.getColumnIndex("passwd");
                RegistrationEntry registrationentry = new RegistrationEntry();
                registrationentry.setState(1);
                registrationentry.setId(cursor.getLong(idColumn));
                registrationentry.setParentId(cursor.getLong(parentColumn));
                registrationentry.setDisplayOrder(cursor.getInt(dispColumn));
                registrationentry.setDescription(cursor.getString(valueColumn));
                registrationentry.setSalt(cursor.getString(hashColumn));
                registrationentry.setName(cursor.getString(tagColumn));
                registrationentry.setPasswordHash(cursor.getString(passwdColumn));
                arraylist.add(registrationentry);
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch(Exception exception)
        {
            Log.e("aNdClipLib", exception.getMessage());
            throw new RuntimeException(exception);
        }
        finally
        {
            if(sqlitedatabase != null)
                try
                {
                    sqlitedatabase.close();
                }
                catch(Exception exception1) { }
        }
        return arraylist;
    }

    @Override
    protected final void finalize()
        throws Throwable
    {
        // Closes the helper when the instance is collected; RegistrationFile creates a new
        // instance for each export and import.
        super.finalize();
        if(helper != null)
            helper.close();
    }
}
