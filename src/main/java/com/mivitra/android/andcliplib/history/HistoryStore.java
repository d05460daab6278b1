/*
 * Keeps the clipboard history in the SQLite table history, one row per distinct value identified
 * by the MD5 hash of its text, ordered by the integer disp column where a larger value means more
 * recent. saveValue is the main write path: it truncates the value, looks it up by hash, then
 * either inserts it above the current maximum or moves the existing row there. Every write takes
 * the shared DatabaseLock, runs in a transaction and closes the database in a finally block, while
 * the public readers do not take the lock. Database failures are logged and reported as false,
 * null or an empty or partly filled list instead of being thrown.
 */
package com.mivitra.android.andcliplib.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;
import android.util.Log;

import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.DatabaseHelper;
import com.mivitra.android.andcliplib.common.DatabaseLock;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.util.AppUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public final class HistoryStore
{
    public HistoryStore(Context context)
    {
        helper = new DatabaseHelper(context);
    }

    /**
     * Maps value to title, disp to the display order and the other columns to the fields of the same
     * name. If an exception occurs, it is logged and whatever was set so far is
     * returned.
     */
    private static HistoryItem getResultSet(Cursor cursor)
    {
        HistoryItem historyitem = null;
        try
        {
            int idColumn = cursor.getColumnIndex("id");
            int dispColumn = cursor.getColumnIndex("disp");
            int valueColumn = cursor.getColumnIndex("value");
            int hashColumn = cursor.getColumnIndex("hash");
            int createDateColumn = cursor.getColumnIndex("create_date");
            int updateDateColumn = cursor.getColumnIndex("update_date");
            historyitem = new HistoryItem();
            historyitem.setId(((long)cursor.getInt(idColumn)));
            historyitem.setDisplayOrder(cursor.getInt(dispColumn));
            historyitem.setTitle(cursor.getString(valueColumn));
            historyitem.setHash(cursor.getString(hashColumn));
            historyitem.setCreateDate(cursor.getString(createDateColumn));
            historyitem.setUpdateDate(cursor.getString(updateDateColumn));
        }
        catch(Exception exception)
        {
            Log.e("aNdClipLib", exception.getMessage());
        }
        return historyitem;
    }

    /**
     * Appends the item as the newest entry and returns it with its new id, or null if the insert
     * fails; a null title or hash makes bindString throw, which is caught and also yields null.
     */
    private HistoryItem insert(HistoryItem historyitem)
    {
        synchronized(DatabaseLock.getLock())
        {
            // The maximum is read while holding the lock, so two writers that both use
            // DatabaseLock cannot claim the same position; a maximum of 7 gives the new row
            // position 8.
            int maxDisp = getMaxDisp();
            SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
            historyitem.setDisplayOrder(1 + maxDisp);
            sqlitedatabase.beginTransaction();
            boolean inserted = true;
            try
            {
                SQLiteStatement sqlitestatement = sqlitedatabase.compileStatement("INSERT INTO history (disp, value, hash) VALUES (?, ?, ?);");
                sqlitestatement.bindLong(1, historyitem.getDisplayOrder());
                sqlitestatement.bindString(2, historyitem.getTitleText());
                sqlitestatement.bindString(3, historyitem.getHash());
                // executeInsert returns the new row id, which delete, moveToTop and updateValue
                // later use to address this row.
                historyitem.setId(sqlitestatement.executeInsert());
                sqlitedatabase.setTransactionSuccessful();
            }
            catch(Exception exception)
            {
                Log.e("aNdClipLib", "INSERT ERROR: " + exception.getMessage());
                inserted = false;
                historyitem = null;
            }
            finally
            {
                // endTransaction commits only if setTransactionSuccessful was reached and
                // otherwise rolls the insert back; the database is closed either way.
                sqlitedatabase.endTransaction();
                sqlitedatabase.close();
            }
            if(!inserted)
                historyitem = null;
        }
        return historyitem;
    }

    // Gives the item the highest display position and closes the gap it leaves behind.
    private boolean moveToTop(HistoryItem historyitem)
    {
        boolean moved = true;
        synchronized(DatabaseLock.getLock())
        {
            int maxDisp = getMaxDisp();
            SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
            sqlitedatabase.beginTransaction();
            try
            {
                SQLiteStatement sqlitestatement = sqlitedatabase.compileStatement("UPDATE history set disp = ? where id = ?;");
                sqlitestatement.bindLong(1, maxDisp + 1);
                sqlitestatement.bindLong(2, historyitem.getId());
                sqlitestatement.execute();
                // The shift uses the position the item had when it was loaded, so the item must
                // carry its current disp, as findByHash provides. With positions 1, 2, 3 and the
                // item at 2, it is first set to 4, then every position above 2 drops by one,
                // leaving 1, 2, 3 with the item at 3 and no gap. The in-memory item's display
                // order is not updated.
                SQLiteStatement shiftStatement = sqlitedatabase.compileStatement("UPDATE history set disp = (disp - 1) where disp > ?;");
                shiftStatement.bindLong(1, historyitem.getDisplayOrder());
                shiftStatement.execute();
                sqlitedatabase.setTransactionSuccessful();
            }
            catch(Exception exception)
            {
                Log.e("aNdClipLib", exception.getMessage());
                moved = false;
            }
            finally
            {
                sqlitedatabase.endTransaction();
                sqlitedatabase.close();
            }
        }
        return moved;
    }

    /**
     * Returns the largest disp in history, or 0 when the query fails or yields no row; insert and
     * moveToTop call it while holding DatabaseLock.
     */
    private int getMaxDisp()
    {
        int maxDisp = 0;
        SQLiteDatabase sqlitedatabase = helper.getReadableDatabase();
        String columns[] = new String[2];
        columns[0] = "id";
        columns[1] = "max(disp) as maxdisp";
        try
        {
            Cursor cursor = sqlitedatabase.query("history", columns, null, null, null, null, null);
            cursor.moveToFirst();
            if(cursor.getCount() > 0)
                maxDisp = cursor.getInt(cursor.getColumnIndex("maxdisp"));
            cursor.close();
            sqlitedatabase.close();
        }
        catch(Exception exception)
        {
            Log.e("aNdClipLib", exception.getMessage());
        }
        return maxDisp;
    }

    /**
     * Returns the first row whose hash matches, or null when none matches or the query fails;
     * saveValue uses this to recognise a value that is already stored.
     */
    private HistoryItem findByHash(String hash)
    {
        SQLiteDatabase sqlitedatabase = helper.getReadableDatabase();
        String columns[] = new String[6];
        columns[0] = "id";
        columns[1] = "disp";
        columns[2] = "value";
        columns[3] = "hash";
        columns[4] = "create_date";
        columns[5] = "update_date";
        HistoryItem historyitem = null;
        Cursor cursor;
        try
        {
            cursor = sqlitedatabase.query("history", columns, "hash = ?", new String[] { hash }, null, null, null);
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                historyitem = getResultSet(cursor);
            }
            cursor.close();
            sqlitedatabase.close();
        }
        catch(Exception exception)
        {
            Log.e("aNdClipLib", exception.getMessage());
        }
        return historyitem;
    }

    /**
     * Newest first, because a higher disp means more recently saved or moved, and capped at the
     * configured maximum.
     */
    public final List getAll()
    {
        return queryOrdered("disp desc");
    }

    /**
     * orderBy is passed to the query as a raw ORDER BY clause. Rows are copied in cursor order,
     * and if reading fails partway the list holds the rows read before the failure.
     */
    public final List queryOrdered(String orderBy)
    {
        ArrayList arraylist = new ArrayList();
        SQLiteDatabase sqlitedatabase = helper.getReadableDatabase();
        String columns[] = new String[6];
        columns[0] = "id";
        columns[1] = "disp";
        columns[2] = "value";
        columns[3] = "hash";
        columns[4] = "create_date";
        columns[5] = "update_date";
        // The row cap comes from the preference key_histor_ymax, default 50; a non-numeric stored
        // value is replaced by 50 here and in the saved preferences, the same rule trimToLimit
        // applies.
        String limit = AppPreferences.getInstance().getString("key_histor_ymax", "50");
        if(!AppUtils.isNumeric(limit))
        {
            limit = "50";
            AppPreferences.getInstance().putString("key_histor_ymax", "50");
        }
        try
        {
            Cursor cursor = sqlitedatabase.query("history", columns, null, null, null, null, orderBy, limit);
            cursor.moveToFirst();
            int count = cursor.getCount();
            for(int k = 0; k < count; k++)
            {
                HistoryItem historyitem = getResultSet(cursor);
                arraylist.add(historyitem);
                cursor.moveToNext();
            }

            cursor.close();
            sqlitedatabase.close();
        }
        catch(Exception exception)
        {
            Log.e("aNdClipLib", exception.getMessage());
        }
        return arraylist;
    }

    /**
     * Writes the item's current title under its id, recomputing the hash from that title first so
     * a later saveValue of the same text finds this row; the statement leaves disp and the dates
     * unchanged.
     */
    public final boolean updateValue(HistoryItem historyitem)
    {
        boolean updated = true;
        synchronized(DatabaseLock.getLock())
        {
            SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
            String hash = AppUtils.md5(historyitem.getTitleText());
            historyitem.setHash(hash);
            sqlitedatabase.beginTransaction();
            try
            {
                SQLiteStatement sqlitestatement = sqlitedatabase.compileStatement("UPDATE history set value = ?, hash = ? where id = ?;");
                sqlitestatement.bindString(1, historyitem.getTitleText());
                sqlitestatement.bindString(2, historyitem.getHash());
                sqlitestatement.bindLong(3, historyitem.getId());
                sqlitestatement.execute();
                sqlitedatabase.setTransactionSuccessful();
            }
            catch(Exception exception)
            {
                Log.v("aNdClipLib", exception.getMessage());
                updated = false;
            }
            finally
            {
                sqlitedatabase.endTransaction();
                sqlitedatabase.close();
            }
        }
        return updated;
    }

    /**
     * Returns the row with the highest disp, which is the most recent entry, or null for an empty
     * table or a failed query; the whole table is queried but only the first row is read.
     */
    public final HistoryItem getLatest()
    {
        SQLiteDatabase sqlitedatabase = helper.getReadableDatabase();
        String columns[] = new String[6];
        columns[0] = "id";
        columns[1] = "disp";
        columns[2] = "value";
        columns[3] = "hash";
        columns[4] = "create_date";
        columns[5] = "update_date";
        HistoryItem historyitem = null;
        try
        {
            Cursor cursor = sqlitedatabase.query("history", columns, "", null, null, null, "disp desc");
            cursor.moveToFirst();
            if(cursor.getCount() > 0)
                historyitem = getResultSet(cursor);
            cursor.close();
            sqlitedatabase.close();
        }
        catch(Exception exception)
        {
            Log.e("aNdClipLib", exception.getMessage());
        }
        return historyitem;
    }

    /**
     * Returns every row whose value contains the text, newest first and without the row cap. The
     * text is bound as a parameter between percent signs, so any percent or underscore inside it
     * still acts as a LIKE wildcard.
     */
    public final List searchByValue(String value)
    {
        ArrayList arraylist;
        arraylist = new ArrayList();
        SQLiteDatabase sqlitedatabase = helper.getReadableDatabase();
        try
        {
            String selectionArgs[] = new String[1];
            selectionArgs[0] = "%" + value + "%";
            Cursor cursor = sqlitedatabase.rawQuery("select id, disp, value, hash, create_date, update_date from history where value like ? order by disp desc", selectionArgs);
            cursor.moveToFirst();
            int count = cursor.getCount();
            for(int k = 0; k < count; k++)
            {
                HistoryItem historyitem = getResultSet(cursor);
                arraylist.add(historyitem);
                cursor.moveToNext();
            }

            cursor.close();
            sqlitedatabase.close();
        }
        catch(Exception exception)
        {
            Log.e("aNdClipLib", exception.getMessage());
        }
        return arraylist;
    }

    /**
     * Removes the item's row by id, then moves every higher position down by one so positions stay
     * contiguous: with positions 1 to 5, deleting 3 turns 4 and 5 into 3 and 4. Both steps share
     * one transaction, so if either fails the table is left unchanged.
     */
    public final boolean delete(HistoryItem historyitem)
    {
        boolean deleted = true;
        synchronized(DatabaseLock.getLock())
        {
            SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
            sqlitedatabase.beginTransaction();
            try
            {
                SQLiteStatement sqlitestatement = sqlitedatabase.compileStatement("delete from history where id = ?;");
                sqlitestatement.bindLong(1, historyitem.getId());
                sqlitestatement.execute();
                SQLiteStatement shiftStatement = sqlitedatabase.compileStatement("UPDATE history set disp = (disp - 1) where disp > ?;");
                shiftStatement.bindLong(1, historyitem.getDisplayOrder());
                shiftStatement.execute();
                sqlitedatabase.setTransactionSuccessful();
            }
            catch(Exception exception)
            {
                Log.v("aNdClipLib", exception.getMessage());
                deleted = false;
            }
            finally
            {
                sqlitedatabase.endTransaction();
                sqlitedatabase.close();
            }
        }
        return deleted;
    }

    /**
     * Empties the whole history in one transaction and returns false if the delete fails.
     */
    public final boolean deleteAll()
    {
        boolean deleted = true;
        synchronized(DatabaseLock.getLock())
        {
            SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
            sqlitedatabase.beginTransaction();
            try
            {
                SQLiteStatement sqlitestatement = sqlitedatabase.compileStatement("delete from history;");
                sqlitestatement.execute();
                sqlitedatabase.setTransactionSuccessful();
            }
            catch(Exception exception)
            {
                Log.v("aNdClipLib", exception.getMessage());
                deleted = false;
            }
            finally
            {
                sqlitedatabase.endTransaction();
                sqlitedatabase.close();
            }
        }
        return deleted;
    }

    /**
     * Records a copied value: new text is inserted as the newest entry, while text already stored,
     * matched by the MD5 of the possibly truncated value, is moved to the top instead of being
     * stored twice. Returns whether the insert or move succeeded; value must not be null.
     */
    public final boolean saveValue(String value)
    {
        boolean saved = false;
        // Values longer than 65535 characters are cut before hashing, so two texts that differ
        // only after that point count as the same entry.
        if(value.length() > maxValueLength)
            value = value.substring(0, maxValueLength);
        String hash = AppUtils.md5(value);
        HistoryItem historyitem = findByHash(hash);
        if(historyitem == null)
        {
            HistoryItem newItem = new HistoryItem();
            newItem.setHash(hash);
            newItem.setTitle(value);
            // The -1 is only a placeholder, because insert overwrites it with the next free
            // position.
            newItem.setDisplayOrder(-1);
            if(insert(newItem) != null)
                saved = true;
        } else
        {
            saved = moveToTop(historyitem);
        }
        return saved;
    }

    // Removes every entry beyond the configured maximum, keeping the highest display positions.
    public final boolean trimToLimit()
    {
        boolean trimmed = true;
        String maxSetting = AppPreferences.getInstance().getString("key_histor_ymax", "50");
        if(!AppUtils.isNumeric(maxSetting))
        {
            maxSetting = "50";
            AppPreferences.getInstance().putString("key_histor_ymax", "50");
        }
        // The limit is parsed after the fallback, so it is at least a value that
        // AppUtils.isNumeric accepted.
        int limit = Integer.parseInt(maxSetting);
        synchronized(DatabaseLock.getLock())
        {
            SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
            sqlitedatabase.beginTransaction();
            try
            {
                // The subquery keeps the ids of the limit rows with the highest disp, and
                // everything else is deleted: with 60 rows and a limit of 50, the 10 lowest
                // positions go. The remaining positions are not renumbered, so they may no longer
                // start at 1.
                SQLiteStatement sqlitestatement = sqlitedatabase.compileStatement("delete from history where id not in (select id from history order by disp desc limit ?)");
                sqlitestatement.bindLong(1, limit);
                sqlitestatement.execute();
                sqlitedatabase.setTransactionSuccessful();
            }
            catch(Exception exception)
            {
                Log.e("aNdClipLib", "adjustHistoryMax: " + exception.getMessage());
                trimmed = false;
            }
            finally
            {
                sqlitedatabase.endTransaction();
                sqlitedatabase.close();
            }
        }
        return trimmed;
    }

    // Replaces the whole history with the file's lines, each a Base64-encoded value.
    public final boolean importFromFile(String path)
    {
        boolean imported = true;
        synchronized(DatabaseLock.getLock())
        {
            SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
            sqlitedatabase.beginTransaction();
            try
            {
                // The clear runs in the same transaction as the inserts, so if the file cannot be
                // read or a line is not valid Base64, the rollback restores the previous history.
                SQLiteStatement sqlitestatement = sqlitedatabase.compileStatement("delete from history;");
                sqlitestatement.execute();
                ArrayList values = new ArrayList();
                FileReader filereader = new FileReader(path);
                BufferedReader bufferedreader = new BufferedReader(filereader);
                do
                {
                    String line = bufferedreader.readLine();
                    if(line == null)
                        break;
                    // Each line is decoded as Base64 without line wrapping and turned into text
                    // with the platform default charset; all lines are read before any row is
                    // inserted.
                    byte decoded[] = Base64.decode(line, Base64.NO_WRAP);
                    values.add(new String(decoded));
                } while(true);
                bufferedreader.close();
                filereader.close();
                for(int i = 0; i < values.size(); i++)
                {
                    SQLiteStatement insertStatement = sqlitedatabase.compileStatement("INSERT INTO history (disp, value, hash) VALUES (?, ?, ?);");
                    // Positions follow file order starting at 0, so the last line gets the highest
                    // disp and getAll lists it first. Lines are neither truncated nor
                    // deduplicated.
                    insertStatement.bindLong(1, i);
                    insertStatement.bindString(2, (String)values.get(i));
                    insertStatement.bindString(3, AppUtils.md5((String)values.get(i)));
                    insertStatement.executeInsert();
                }

                sqlitedatabase.setTransactionSuccessful();
            }
            catch(Exception exception)
            {
                Log.v("aNdClipLib", exception.getMessage());
                imported = false;
            }
            finally
            {
                sqlitedatabase.endTransaction();
                sqlitedatabase.close();
            }
        }
        return imported;
    }

    /**
     * Supplies the readable and writable database connections that every method here opens and
     * closes.
     */
    private DatabaseHelper helper;
    /**
     * Maximum number of characters that saveValue keeps from a value, 65535.
     */
    private static int maxValueLength = 0xffff;

}
