/*
 * Stores a tree of folders and items in two SQLite tables, "folder" and "registration". Each row
 * points to its parent through the parent column and holds its place among its siblings in the
 * disp column. Public methods add, update, move, reorder, delete, search and list nodes. Every
 * write runs in a transaction while holding the shared DatabaseLock monitor, and every method
 * opens and closes its own database handle. Item text is AES-encrypted into the bin column when a
 * passphrase is given, while a folder stores only a salt and a salted password hash. New or moved
 * nodes go to the end of their parent at max disp + 1, and a removal shifts later siblings down by
 * one, so sibling disp values stay contiguous.
 */
package com.mivitra.android.andcliplib.regist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.common.DatabaseHelper;
import com.mivitra.android.andcliplib.common.DatabaseLock;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.andcliplib.data.RegistrationItem;
import com.mivitra.android.util.AesCipher;
import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

public final class ClipRepository {
	
	/**
	 * Gives out a readable or writable handle on demand; each method closes every handle it opens
	 * before it returns.
	 */
	private DatabaseHelper helper;
	/**
	 * Used only to show toasts when encryption or decryption fails or when a folder id repeats.
	 */
	private Context context;
	
	public ClipRepository(Context context) {
		this.helper = new DatabaseHelper(context);
		this.context = context;
	}
	
	// Swaps the display order of the node with its previous (0) or next (1) sibling
	public final void moveNode(RegistrationData node, int dispAlign) {
		RegistrationData neighbor;
		String tableName;
		
		// State 0 is an item in the registration table and state 1 a folder; any other state, such
		// as the synthetic "../" link (2) or the root (-1), returns without change. Only the id
		// and disp of neighbor are filled in.
		if (node.getState() == 0) {
			tableName = "registration";
			neighbor = new RegistrationItem();
		} else if (node.getState() == 1) {
			tableName = "folder";
			neighbor = new RegistrationEntry();
		} else
			return;
		
		String selectionStr = "parent = " + String.valueOf(node.getParentId());
		String orderBy = "";
		// The nearest sibling is the row after the node's disp in the sort order, limited to one
		// row. Example: the node has disp 3 and its siblings have 1, 2 and 5; dispAlign 0 sorts
		// descending over disp < 3 and picks 2, while dispAlign 1 sorts ascending over disp > 3
		// and picks 5.
		if (dispAlign == 0) {
			orderBy = "disp desc";
			selectionStr += " and disp < " + String.valueOf(node.getDisplayOrder());
		}
		else if (dispAlign == 1) {
			orderBy = "disp asc";
			selectionStr += " and disp > " + String.valueOf(node.getDisplayOrder());
		}
		
		SQLiteDatabase database = this.helper.getReadableDatabase();
		
		Cursor cursor = database.query(tableName, new String[] {"id", "disp"}, selectionStr,
				null, null, null, orderBy, "1");
		cursor.moveToFirst();
		
		// Without a neighbor the node is already first or last, so only the cursor and handle are
		// closed.
		if (cursor.getCount() == 1) {
			int id = cursor.getColumnIndex("id");
			int disp = cursor.getColumnIndex("disp");
			
			neighbor.setId(cursor.getLong(id));
			neighbor.setDisplayOrder(cursor.getInt(disp));
			
			// The read handle is closed before the lock is taken and a writable handle is opened.
			cursor.close();
			database.close();
			
			synchronized (DatabaseLock.getInstance()) {
				SQLiteDatabase database2 = this.helper.getWritableDatabase();
				database2.beginTransaction();
				
				try {
					// A three-step swap inside one transaction: the node is parked at 0, the
					// neighbor takes the node's old disp, and the node takes the neighbor's.
					// Example: node 3 and neighbor 2 become node 0 and neighbor 3, then node 2. If
					// any step throws, the transaction is not marked successful and all three
					// updates roll back.
					ClipRepository.updateDisp(database2, node.getState(), node.getId(), 0);
               	    ClipRepository.updateDisp(database2, node.getState(), neighbor.getId(), node.getDisplayOrder());
	       	        ClipRepository.updateDisp(database2, node.getState(), node.getId(), neighbor.getDisplayOrder());
		
	       	        database2.setTransactionSuccessful();
				} catch (Exception ex) {
		            Log.e("aNdClipLib", ex.getMessage());
				} finally {
					database2.endTransaction();
		   	 		database2.close();
				}
			}
		} else {
			cursor.close();
			database.close();
		}
	}
	
	public final boolean deleteNode(RegistrationData node) {
		// State 0 removes a single item; every other state is treated as a folder. For a folder,
		// its items go first, then each subfolder recursively, and finally its own row. Each step
		// commits separately, and the result reflects only the last folder-row delete.
		if (node.getState() == 0)
			return this.deleteRegistrationNode(node);
		else {
			// Every item of the folder goes at once, so no sibling disp has to be shifted.
			this.deleteItemsInFolder(node.getId());
			
			ArrayList children = this.queryFolders(node.getId(), "disp");
			
			for (int i = 0; i < children.size(); i++)
				this.deleteNode((RegistrationData)children.get(i));
			
			return this.deleteFolderNode(node);
		}
	}
	
	public final RegistrationItem addItem(long formationId, String parentPwd, String description, String name) {
		RegistrationItem item = new RegistrationItem();
		// -1 is only a placeholder; insertItem replaces it with the next free disp under the lock.
		item.setDisplayOrder(-1);
		item.setParentId(formationId);
		item.setDescription(description);
		item.setName(name);
		item.setState(0);
		
		// With a blank password the text stays in description and data becomes an empty blob. If
		// encryption fails, the item comes back unsaved with no id assigned.
		if (this.encryptItem(item, parentPwd))
			return this.insertItem(item);
		
		return item;
	}
	
	/**
	 * Encrypts the item in place, then rewrites value, tag and bin. If encryption fails nothing is
	 * written and the method returns false. The description must still hold the plaintext when
	 * this is called, because encryptItem reads it.
	 */
	public final boolean updateItem(RegistrationItem item, String passphrase) {
		boolean succeeded = false;
		
		synchronized (DatabaseLock.getInstance()) {
			if (this.encryptItem(item, passphrase)) {
				SQLiteDatabase database = this.helper.getWritableDatabase();
				database.beginTransaction();
				
				try {
					String sqlStatement = "UPDATE registration set value = ?, tag = ?, bin = ? where id = ?;";
					SQLiteStatement statement = database.compileStatement(sqlStatement);
					
					statement.bindString(1, item.getDescription());
					statement.bindString(2, item.getName());
					statement.bindBlob(3, item.getData());
					statement.bindLong(4, item.getId());
					statement.execute();
					
					database.setTransactionSuccessful();
					succeeded = true;
				} catch (Exception ex) {
					Log.e("aNdClipLib", ex.getMessage());
				} finally {
					database.endTransaction();
					database.close();
				}
			}
			
			return succeeded;
		}
	}
	
	public final ArrayList searchItems(String keyword)
	{
		// The keyword is wrapped in % wildcards and bound as a parameter for both the value and
		// tag LIKE tests. Example: "ab" matches "xaby".
		String[] filters = new String[] {"%" + keyword + "%", "%" + keyword + "%" };
		ArrayList items = new ArrayList();
		
        try
        {
        	SQLiteDatabase database = this.helper.getReadableDatabase();
        	// value != '' leaves out encrypted items, because encryptItem empties their
        	// description.
        	String sqlStatement = "select id, parent, disp, value, bin, tag, create_date, update_date from registration where value != '' and (value like ? or tag like ?) order by disp";
            Cursor cr = database.rawQuery(sqlStatement, filters);
            
            cr.moveToFirst();
            
            int rowCount = cr.getCount();
            for (int i = 0; i < rowCount; i++)
            {
            	RegistrationItem item = ClipRepository.toClipItem(cr);
            	item.setState(0);
           	    items.add(item);
                cr.moveToNext();
            }
            
            cr.close();
            database.close();
        }
        catch (Exception ex)
        {
            // On an error the items collected so far are still returned.
            Log.e("aNdClipLib", ex.getMessage());
        }
        
        return items;
	}
	
	/**
	 * Maps the id of every folder below the given one to its full path. The folder itself is not
	 * included, and the collected list is discarded. Paths start from "", so a child of the root
	 * described as "a" maps to "/a".
	 */
	public final Map getPathMap(long id)
	{
		ArrayList folders = new ArrayList();
		Map pathes = new HashMap();
		collectPaths(id, folders, "", pathes, null);
		return pathes;
	}
	
	/**
	 * Returns the root followed by every reachable folder. A folder with a password hash is
	 * listed, but its subtree is visited only when its id is a key in availableFolders; a null map
	 * visits everything.
	 */
	public final ArrayList listAllPaths(Map availableFolders)
	{
		ArrayList availables = new ArrayList();
		Map pathes = new HashMap();
		pathes.put((long)0, "/");
		availables.add(getFolder(0));
		collectPaths(0, availables, "", pathes, availableFolders);
		return availables;
	}
	
	/**
	 * Stores a new salt and hash for the folder first, then derives the item key from newPwd and
	 * that new salt. oldPwd is used as the decryption key exactly as given, while newPwd is salted
	 * before use. An empty newPwd leaves the items stored as plain text.
	 */
	public final void reencryptFolder(long id, String oldPwd, String newPwd)
	{
	    try
	    {
	    	RegistrationEntry folder = getFolder(id);
	    	encryptFolder(folder, newPwd);
	    	
	    	updateFolder(folder);
	     
	    	String passphrase = "";
	    	if (!AppUtils.isBlank(newPwd))
	    	    passphrase = AppUtils.hashWithSalt(newPwd, folder.getSalt());
	    	
	    	// Items are read in disp order with their text decrypted into description. Each is
	    	// moved to the end of its own folder, so the relative order survives. Example: items
	    	// A, B, C at 1, 2, 3. Moving A gives B, C, A at 1, 2, 3, then B gives C, A, B, then C
	    	// gives A, B, C.
	    	ArrayList items = listItems(id, oldPwd);
	    	for (int i = 0; i < items.size(); i++)
		        moveItem((RegistrationItem)items.get(i), id, passphrase);
		}
		catch (Exception ex)
		{
		    Log.e("aNdClipLib", ex.getMessage());
		}
	}
	
	/**
	 * The given password, or an empty one for none, becomes this folder's salt and hash. Returns
	 * null when the insert fails.
	 */
	public final RegistrationEntry addFolder(long formationId, String parentPwd, String description, String name) {
		RegistrationEntry folder = new RegistrationEntry();
		folder.setDescription(description);
		folder.setDisplayOrder(-1);
		folder.setParentId(formationId);
		folder.setName(name);
		folder.setState(1);
		
		ClipRepository.encryptFolder(folder, parentPwd);
		return this.insertFolder(folder);
	}
	
	/**
	 * Writes only the text, name, salt and hash columns; parent and disp are left as stored.
	 */
	public final boolean updateFolder(RegistrationEntry folder) {
		boolean succeeded = false;
		
		synchronized (DatabaseLock.getInstance()) {
			SQLiteDatabase database = this.helper.getWritableDatabase();
			database.beginTransaction();
			
			try
			{
				String sqlStatement = "UPDATE folder set value = ?, tag = ?, hash = ?, passwd = ? where id = ?;";
				SQLiteStatement statement = database.compileStatement(sqlStatement);
				
				statement.bindString(1, folder.getDescription());
				statement.bindString(2, folder.getName());
				statement.bindString(3, folder.getSalt());
				statement.bindString(4, folder.getPasswordHash());
				statement.bindLong(5, folder.getId());
				
				statement.execute();
				
				database.setTransactionSuccessful();
				succeeded = true;
			}
			catch (Exception ex)
			{
			    Log.e("aNdClipLib", ex.getMessage());
			}
			finally
			{
				database.endTransaction();
				database.close();
			}
			
			return succeeded;
		}
	}
	
	public final boolean moveFolder(RegistrationEntry folder, long toId)
	{
		boolean succeeded = true;
		
		synchronized (DatabaseLock.getInstance())
		{
			// The old parent and the stored position are captured before the folder is reassigned,
			// because the gap left behind is closed using those values.
			long parentId = folder.getParentId();
			long parentDisp = this.storedDisp("folder", folder.getId(), folder.getDisplayOrder());
			
			folder.setParentId(toId);
			// The new place is after the last folder in the target parent, read before the
			// writable handle is opened.
			folder.setDisplayOrder(this.maxFolderDisp(folder.getParentId()) + 1);
			SQLiteDatabase database = this.helper.getWritableDatabase();
			database.beginTransaction();
			
			try
			{
				String sqlStatement1 = "UPDATE folder set parent = ?, disp = ? where id = ?;";
				SQLiteStatement statement1 = database.compileStatement(sqlStatement1);
				
				statement1.bindLong(1, folder.getParentId());
				statement1.bindLong(2, folder.getDisplayOrder());
				statement1.bindLong(3, folder.getId());
				statement1.execute();
				
				// Closes the gap in the old parent. Example: old siblings at 1, 2, 3; moving the
				// one at 2 shifts 3 down to 2.
				String sqlStatement2 = "UPDATE folder set disp = (disp - 1) where parent = ? and disp > ?;";
				SQLiteStatement statement2 = database.compileStatement(sqlStatement2);
				
				statement2.bindLong(1, parentId);
				statement2.bindLong(2, parentDisp);
				statement2.execute();
				
				database.setTransactionSuccessful();
			}
			catch (Exception ex)
			{
				succeeded = false;
			    Log.e("aNdClipLib", ex.getMessage());
			}
			finally
			{
				database.endTransaction();
				database.close();
			}
			
			return succeeded;
		}
	}
	
	/**
	 * Moves the item to the end of formationId and re-encrypts its text with parentPwd, which may
	 * be blank. If encryption fails, nothing is written and the method returns false. Both the
	 * move and the gap closing happen in one transaction.
	 */
	public final boolean moveItem(RegistrationItem item, long formationId, String parentPwd)
	{
		boolean succeeded = false;
		
		synchronized (DatabaseLock.getInstance())
		{
			long parentId = item.getParentId();
			long parentDisp = this.storedDisp("registration", item.getId(), item.getDisplayOrder());
			
			item.setParentId(formationId);
			item.setDisplayOrder(this.maxItemDisp(item.getParentId()) + 1);
			
			if (this.encryptItem(item, parentPwd))
			{
		        SQLiteDatabase database = this.helper.getWritableDatabase();
		        database.beginTransaction();
		        
		        try
		        {
		            String sqlStatement2 = "UPDATE registration set value = ?, parent = ?, disp = ?, bin = ? where id = ?;";
		    		SQLiteStatement statement2 = database.compileStatement(sqlStatement2);
		    		
		    		statement2.bindString(1, item.getDescription());
		    		statement2.bindLong(2, item.getParentId());
		    		statement2.bindLong(3, item.getDisplayOrder());
		    		statement2.bindBlob(4, item.getData());
		    		statement2.bindLong(5, item.getId());
		    		
		    		statement2.execute();
		    		
		    		// Siblings in the old parent that sat after the item move down by one.
		    		String sqlStatement = "UPDATE registration set disp = (disp - 1) where parent = ? and disp > ?;";
		    		SQLiteStatement statement1 = database.compileStatement(sqlStatement);
		    		
		    		statement1.bindLong(1, parentId);
		    		statement1.bindLong(2, parentDisp);
		    		statement1.execute();
		    			
		    		database.setTransactionSuccessful();
		    		succeeded = true;
		        }
		        catch (Exception ex)
		        {
		            Log.e("aNdClipLib", ex.getMessage());
		        }
		        finally
		        {
		        	database.endTransaction();
		            database.close();
		        }
			}
		}
		
		return succeeded;
	}
	
	/**
	 * Assigns disp as max + 1 inside the lock, so inserts that hold the lock never share a
	 * position. An empty folder yields a max of 0, so its first item gets 1.
	 */
	private RegistrationItem insertItem(RegistrationItem item)
	{
		synchronized (DatabaseLock.getInstance())
		{
			int maxDisp =  maxItemDisp(item.getParentId());
		    SQLiteDatabase database = this.helper.getWritableDatabase();
		    item.setDisplayOrder(maxDisp + 1);
		    
		    database.beginTransaction();
		    
		    boolean inserted = false;
		    try
		    {
		        String sqlStatement = "INSERT INTO registration (parent, disp, value, bin, tag) VALUES (?, ?, ?, ?, ?);";
		        SQLiteStatement statement = database.compileStatement(sqlStatement);
		        
		        statement.bindLong(1, item.getParentId());
		        statement.bindLong(2, item.getDisplayOrder());
		        statement.bindString(3, item.getDescription());
		        statement.bindBlob(4, item.getData());
		        statement.bindString(5, item.getName());
		        
		        // The new row id becomes the item's id.
		        item.setId(statement.executeInsert());
		        inserted = true;
		        
		        database.setTransactionSuccessful();
		    }
		    catch (Exception ex)
		    {
		        // Only a failed insert yields null
		        if (!inserted)
		            item = null;
		        Log.e("aNdClipLib", ex.getMessage());
		    }
		    finally
		    {
		    	database.endTransaction();
		    	database.close();
		    }
		}
		
		return item;
	}
	
	/**
	 * Same as insertItem for the folder table, also writing salt, name and password hash. Returns
	 * null when the insert fails.
	 */
	private RegistrationEntry insertFolder(RegistrationEntry folder)
	{
		synchronized (DatabaseLock.getInstance())
		{
		    int maxDisp = maxFolderDisp(folder.getParentId());
		    SQLiteDatabase database = this.helper.getWritableDatabase();
		    folder.setDisplayOrder(maxDisp + 1);
		    
		    database.beginTransaction();
		    
		    boolean inserted = false;
		    try
		    {
		        String sqlStatement = "INSERT INTO folder (parent, disp, value, hash, tag, passwd) VALUES (?, ?, ?, ?, ?, ?);";
		        SQLiteStatement statement = database.compileStatement(sqlStatement);
		    
		        statement.bindLong(1, folder.getParentId());
		        statement.bindLong(2, folder.getDisplayOrder());
		        statement.bindString(3, folder.getDescription());
		        statement.bindString(4, folder.getSalt());
		        statement.bindString(5, folder.getName());
		        statement.bindString(6, folder.getPasswordHash());
		              
		        folder.setId(statement.executeInsert());
		        inserted = true;
		        database.setTransactionSuccessful();
		    }
		    catch (Exception ex)
		    {
		    	// Only a failed insert yields null
		    	if (!inserted)
		    		folder = null;
		        Log.e("aNdClipLib", ex.getMessage());
		    }
		    finally
		    {
		    	database.endTransaction();
		    	database.close();
		    }
		               
		    return folder;
		}
	}
	
	/**
	 * sortOption 2 to 5 sort by tag or id, ascending or descending; any other value keeps disp.
	 * The same key sorts both folders and items. The result lists folders first, then items.
	 */
	public final ArrayList listSorted(long parentId, String passphrase, int sortOption)
	{
		String sortKey = "disp";
		switch (sortOption)
		{
		    case 2:
		    	sortKey = "tag";
		    	break;
		    case 3:
		    	sortKey = "tag desc";
		    	break;
		    case 4:
		    	sortKey = "id";
		    	break;
		    case 5:
		    	sortKey = "id desc";
		    	break;
		}
		
		ArrayList folders = this.queryFolders(parentId, sortKey);
		// Below the root, a synthetic "../" entry with state 2 is placed first. Its id is the
		// grandparent, so choosing it moves up one level.
		if (parentId != 0) {
			RegistrationEntry folder = new RegistrationEntry();
			folder.setId(this.getFolder(parentId).getParentId());
			folder.setAlias("../");
			folder.setDescription("../");
			folder.setState(2);
			folders.add(0, folder);
		}
		
		try
		{
		    // If reading items fails, the folders gathered so far are still returned.
		    ArrayList items = this.queryItems(parentId, passphrase, sortKey);
		    for (int i = 0; i < items.size(); i++)
		       folders.add((RegistrationData)items.get(i));
		}
		catch (Exception ex)
		{
		    Log.e("aNdClipLib", ex.getMessage());
		}
		
		return folders;
	}
	
	public final ArrayList listItems(long formationId, String passphrase)
	{
		return this.queryItems(formationId, passphrase, "disp");
	}
	
	/**
	 * Decrypts an item only when the passphrase is not blank and the blob is not null. A
	 * decryption failure shows one toast per item and leaves the stored description, which is
	 * empty for encrypted items.
	 */
	private ArrayList queryItems(long formationId, String passphrase, String sortKey)
	{
	    SQLiteDatabase database = this.helper.getReadableDatabase();
	    String[] tableColumns = new String[] {"id", "parent", "disp", "value", "bin", "tag", "create_date", "update_date"};
	    String selection = "parent = " + String.valueOf(formationId);
	    Cursor cr = database.query("registration", tableColumns, selection, null, null, null, sortKey);
	    cr.moveToFirst();
	    int rowCount = cr.getCount();
	    ArrayList items = new ArrayList();
	    
	    for (int i = 0; i < rowCount; i++)
	    {
	        RegistrationItem item = ClipRepository.toClipItem(cr);
	        item.setState(0);
	        
	        if (!AppUtils.isBlank(passphrase) && item.getData() != null) {
    			try {
    	            String plainText = AesCipher.decrypt(passphrase, item.getData());
    	            item.setDescription(plainText);
    	        } catch (Exception e) {
    	        	ToastHelper.showResource(this.context, StringResources.DECRYPT_FAILED, Toast.LENGTH_LONG);
    	        }
    	    }
	        
	        items.add(item);
	        
	        cr.moveToNext();
	    }
       
	    cr.close();
	    database.close();
	    
	    return items;
	}
	
	public final RegistrationEntry getFolder(long id)
	{
		// Id 0 is not stored; the root is synthesized with path "/" and state -1.
		RegistrationEntry folder = null;
	    if (id == 0)
	    {
	        folder = new RegistrationEntry();
	        folder.setId(0);
	        folder.setDescription("/");
	        folder.setAlias("/");
	        folder.setState(-1);
	    }
	    else
	    {
	        SQLiteDatabase database = this.helper.getReadableDatabase();
	        String[] tableColumns = new String[] {"id", "parent", "disp", "value", "hash", "tag", "passwd", "create_date", "update_date"};
	        String selection = "id = " + String.valueOf(id);
	        
	        try
	        {
	            Cursor cr = database.query("folder", tableColumns, selection, null, null, null, "disp");
	            cr.moveToFirst();
	            if (cr.getCount() == 1)
	            {
	                folder = toClipFolder(cr);
	                folder.setState(1);
	            }
	            
	            cr.close();
	            database.close();
	        }
	        catch (Exception ex)
	        {
	             Log.e("aNdClipLib", ex.getMessage());
	        }
	           
	        // The alias is the full path, which getFolderPath builds by walking the whole tree
	        // from the root, so each call costs more as the tree grows.
	        folder.setAlias(getFolderPath(id));
	    }
	           
	    return folder;
	}
	
	/**
	 * Returns the direct child folders of formationId, each with state 1, in the given order. On
	 * an error it returns whatever was read so far.
	 */
	private ArrayList queryFolders(long formationId, String fieldOrder)
	{
		SQLiteDatabase database = this.helper.getReadableDatabase();
		String[] tableColumns = new String[] {"id", "parent", "disp", "value", "hash", "tag", "passwd", "create_date", "update_date"};
		String selection = "parent = " + String.valueOf(formationId);
		ArrayList allFolders = new ArrayList();
		
		try
		{
		    Cursor cr = database.query("folder", tableColumns, selection, null, null, null, fieldOrder);
		    cr.moveToFirst();
		    int rowCount = cr.getCount();
		    
		    for (int i = 0; i < rowCount; i++)
		    {
		        RegistrationEntry folder = toClipFolder(cr);
		        folder.setState(1);
		        
		        allFolders.add(folder);
		        
		        cr.moveToNext();
		    }
		    
		    cr.close();
		    database.close();
		}
		catch (Exception ex)
		{
		    Log.e("aNdClipLib", ex.getMessage());
		}
		
		return allFolders;
	}
	
	/**
	 * Status 0 picks the item table and 1 the folder table; any other value does nothing. It runs
	 * on the caller's handle and transaction, and exceptions propagate to the caller's catch.
	 */
	private static void updateDisp(SQLiteDatabase database, int status, long id, int order)
	{
		String tableName = "";
		
		if (status == 0)
			tableName = "registration";
		else if (status == 1)
			tableName = "folder";
		else
			return;
	    String sqlStatement = "UPDATE " + tableName + " set disp = ? where id = ?;";
	    SQLiteStatement statement = database.compileStatement(sqlStatement);
	    
	    statement.bindLong(1, order);
	    statement.bindLong(2, id);

	    statement.execute();
	}
	
	private boolean deleteFolderNode(RegistrationData registrationData) {
		boolean succeeded = true;
		
		synchronized (DatabaseLock.getInstance())
		{
			// The stored position is used instead of the caller's copy, because earlier deletes
			// may already have shifted it.
			int disp = this.storedDisp("folder", registrationData.getId(), registrationData.getDisplayOrder());
			SQLiteDatabase database = helper.getWritableDatabase();
			database.beginTransaction();
			
			try
			{
				//1. Delete the folder
				String sqlStatement1 = "delete from folder where id = ?;";
				SQLiteStatement statement1 = database.compileStatement(sqlStatement1);

				statement1.bindLong(1, registrationData.getId()); 
				// Only this row is removed; deleteNode clears the folder's items and subfolders
				// before it gets here.
				statement1.execute();
				
				//2. Update the display order of other folders in this parent folder
				String sqlStatement2 = "UPDATE folder set disp = (disp - 1) where parent = ? and disp > ?;";
				SQLiteStatement statement2 = database.compileStatement(sqlStatement2);

				statement2.bindLong(1, registrationData.getParentId());
				statement2.bindLong(2, disp);
				statement2.execute();
				
				database.setTransactionSuccessful();
			}
			catch (Exception ex)
			{
				succeeded = false;
				Log.e("aNdClipLib", ex.getMessage());
			}
			finally
			{
				database.endTransaction();
				database.close();
			}
		}
		
		return succeeded;
	}
	
	private boolean deleteRegistrationNode(RegistrationData registrationData) {
		boolean succeeded = true;
		
		synchronized (DatabaseLock.getInstance())
		{
			// The current position is read before the writable handle is opened.
			int disp = this.storedDisp("registration", registrationData.getId(), registrationData.getDisplayOrder());
			SQLiteDatabase database = helper.getWritableDatabase();
			database.beginTransaction();
			
			try
			{
				//1. Delete the item
				String sqlStatement1 = "delete from registration where id = ?;";
				SQLiteStatement statement1 = database.compileStatement(sqlStatement1);

				statement1.bindLong(1, registrationData.getId()); 
				statement1.execute();
				
				//2. Update the display order of other items in this parent folder
				String sqlStatement2 = "UPDATE registration set disp = (disp - 1) where parent = ? and disp > ?;";
				SQLiteStatement statement2 = database.compileStatement(sqlStatement2);

				statement2.bindLong(1, registrationData.getParentId());
				statement2.bindLong(2, disp);
				statement2.execute();
				
				database.setTransactionSuccessful();
			}
			catch (Exception ex)
			{
				succeeded = false;
				Log.e("aNdClipLib", ex.getMessage());
			}
			finally
			{
				database.endTransaction();
				database.close();
			}
		}
		
		return succeeded;
	}
	
	/**
	 * Removes every item whose parent is id in one statement. No disp shift is needed because no
	 * sibling item remains.
	 */
	private boolean deleteItemsInFolder(long id)
	{
		boolean succeeded = true;
		
		synchronized (DatabaseLock.getInstance())
		{
			SQLiteDatabase database = this.helper.getWritableDatabase();
			database.beginTransaction();
			
			try
			{
				//1. Delete items in this parent folder
				String sqlStatement1 = "delete from registration where parent = ?;";
				SQLiteStatement statement1 = database.compileStatement(sqlStatement1);

				statement1.bindLong(1, id); 
				statement1.execute();
				
				database.setTransactionSuccessful();
			}
			catch (Exception ex)
			{
				succeeded = false;
				Log.e("aNdClipLib", ex.getMessage());
			}
			finally
			{
				database.endTransaction();
				database.close();
			}
		}
		
		return succeeded;
	}
	
	/**
	 * Rebuilds the paths of the whole tree from the root and returns the alias of the matching
	 * folder. An unknown id gives "/".
	 */
	private String getFolderPath(long id)
	{
		if (id == 0)
			return "/";
		
		ArrayList folders = new ArrayList();
	    
	    Map pathes = new HashMap();
	    pathes.put((long)0, "/");
	    
	    folders.add(getFolder(0));
	    collectPaths(0, folders, "", pathes, null);
	    
	    for (int i = 0; i < folders.size(); i++)
	    {
	    	RegistrationEntry folder = (RegistrationEntry)folders.get(i);
	        if (folder.getId() == id)
	        	return folder.getAlias();
	    }
	    
	    return "/";
	}
	
	/**
	 * max(disp) over the parent's items. The aggregate returns a row even when nothing matches,
	 * and an empty folder yields 0, so the next position is 1. An error also yields 0.
	 */
	public final int maxItemDisp(long formationId)
	{
	    SQLiteDatabase database = this.helper.getReadableDatabase();
	    String[] tableColumns = new String[] { "id", "max(disp) as maxdisp" };
	    String selection = "parent = " + String.valueOf(formationId);
	    int maxDisp = 0;
	    
	    try
	    {
	        Cursor cr = database.query("registration", tableColumns, selection, null, null, null, null);
	        cr.moveToFirst();
	        
	        if (cr.getCount() > 0)
	        {
	            int iDisp = cr.getColumnIndex("maxdisp");
	            maxDisp = cr.getInt(iDisp);
	        }
	        
	        cr.close();
	        database.close();
	    }
	    catch (Exception ex)
	    {
	         Log.e("aNdClipLib", ex.getMessage());
	    }
	    
	    return maxDisp;
	}
	
	// The display order as stored now: a caller's copy goes stale once an earlier node of the same
	// folder was moved or deleted. Falls back to that copy when the row is not found.
	private int storedDisp(String tableName, long id, int fallback)
	{
		SQLiteDatabase database = this.helper.getReadableDatabase();
		int disp = fallback;
		
		try
		{
			Cursor cr = database.query(tableName, new String[] { "disp" }, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
			
			// With no matching row the fallback stays.
			if (cr.moveToFirst())
				disp = cr.getInt(0);
			
			cr.close();
			database.close();
		}
		catch (Exception ex)
		{
			Log.e("aNdClipLib", ex.getMessage());
		}
		
		return disp;
	}
	
	/**
	 * Works like maxItemDisp but over the folder table.
	 */
	public final int maxFolderDisp(long formationId)
	{
		SQLiteDatabase database = this.helper.getReadableDatabase();
		String[] tableColumns = new String[] { "id", "max(disp) as maxdisp" };
		String selection = "parent = " + String.valueOf(formationId);
		int maxDisp = 0;
		
		try
		{
			Cursor cr = database.query("folder", tableColumns, selection, null, null, null, null);
			cr.moveToFirst();
			
			if (cr.getCount() > 0)
			{
				int iDisp = cr.getColumnIndex("maxdisp");
				maxDisp = cr.getInt(iDisp);
			}
			
			cr.close();
			database.close();
		}
		catch (Exception ex)
		{
			Log.e("aNdClipLib", ex.getMessage());
		}
		
		return maxDisp;
	}
	
	/**
	 * The cursor must sit on a row holding all these columns. value becomes the description, hash
	 * the salt, tag the name and passwd the password hash.
	 */
	private static RegistrationEntry toClipFolder(Cursor cr)
	{
		int iId = cr.getColumnIndex("id");
		int iParent = cr.getColumnIndex("parent");
		int iDisp = cr.getColumnIndex("disp");
		int iValue = cr.getColumnIndex("value");
		int iHash = cr.getColumnIndex("hash");
		int iTag = cr.getColumnIndex("tag");
		int iPasswd = cr.getColumnIndex("passwd");
		int iCreateDate = cr.getColumnIndex("create_date");
		int iUpdateDate = cr.getColumnIndex("update_date");
	    
		RegistrationEntry folder = new RegistrationEntry();
		folder.setId(cr.getLong(iId));
		folder.setParentId(cr.getLong(iParent));
		folder.setDisplayOrder(cr.getInt(iDisp));
		folder.setDescription(cr.getString(iValue));
		folder.setSalt(cr.getString(iHash));
		folder.setName(cr.getString(iTag));
		folder.setPasswordHash(cr.getString(iPasswd));
		folder.setCreateDate(cr.getString(iCreateDate));
		folder.setUpdateDate(cr.getString(iUpdateDate));
        
		return folder;
	}
	
	/**
	 * The cursor must sit on a row holding all these columns; bin becomes the item's encrypted
	 * data.
	 */
	private static RegistrationItem toClipItem(Cursor cr) {
		int iId = cr.getColumnIndex("id");
		int iParent = cr.getColumnIndex("parent");
		int iDisp = cr.getColumnIndex("disp");
		int iValue = cr.getColumnIndex("value");
		int iBin = cr.getColumnIndex("bin");
		int iTag = cr.getColumnIndex("tag");
		int iCreateDate = cr.getColumnIndex("create_date");
		int iUpdateDate = cr.getColumnIndex("update_date");
	    
		RegistrationItem item = new RegistrationItem();
		item.setId(cr.getLong(iId));
		item.setParentId(cr.getLong(iParent));
		item.setDisplayOrder(cr.getInt(iDisp));
		item.setDescription(cr.getString(iValue));
		item.setData(cr.getBlob(iBin));
		item.setName(cr.getString(iTag));
		item.setCreateDate(cr.getString(iCreateDate));
		item.setUpdateDate(cr.getString(iUpdateDate));
        
		return item;
	}
	
	// Stores a random salt and the salted password hash on the folder (both empty without a password)
	private static boolean encryptFolder(RegistrationEntry folder, String passphrase)
	{
		String hash = "";
	    String cipherText = "";
	    
	    // Only an exactly empty string skips hashing, so a whitespace-only password is hashed
	    // here, while encryptItem treats it as blank.
	    if (!"".equals(passphrase))
	    {
	        // The salt comes from a random long. The stored value is a further hash of the salted
	        // key, so the key used to encrypt items is not itself stored. The method always
	        // returns true.
	        hash = AppUtils.md5(String.valueOf((new SecureRandom()).nextLong()));
	        String tmpPassKey = AppUtils.hashWithSalt(passphrase, hash);
	        cipherText = AppUtils.md5(tmpPassKey);
	    }
	        
	    folder.setPasswordHash(cipherText);
	    folder.setSalt(hash);
	    
		return true;
	}
	
	/**
	 * With a non-blank passphrase, the description is emptied and the ciphertext goes into data.
	 * On failure, the plaintext and an empty blob are restored, a toast is shown and false is
	 * returned. A blank passphrase keeps the plaintext and an empty blob, so a row keeps its text
	 * either in value or in bin.
	 */
	private boolean encryptItem(RegistrationItem item, String passphrase) {
		boolean succeeded = true;
		String rawText = item.getDescription();
		
		if (!AppUtils.isBlank(passphrase)) {
			item.setDescription("");
			try {
	            byte[] innerContent = AesCipher.encrypt(passphrase, rawText);
	            item.setData(innerContent);
	        } catch (Exception e) {
	        	succeeded = false;
	        	ToastHelper.showResource(this.context, StringResources.ENCRYPT_FAILED, Toast.LENGTH_SHORT);
			    item.setDescription(rawText);
                item.setData(new byte[0]);
	        }
	    } else {
	    	item.setDescription(rawText);
	    	item.setData(new byte[0]);
	    }
	    
		return succeeded;
	}
	
	// Walks the folder tree depth-first, stopping when a folder id repeats
	private void collectPaths(long formationId, ArrayList allFolders, String formationPath, Map identifiers, Map availableFolders)
	{
		ArrayList folders = queryFolders(formationId, "disp");
	    for (int i = 0; i < folders.size(); i++)
	    {
	    	RegistrationEntry entry = (RegistrationEntry)folders.get(i);
	        // Paths are built from the description (the value column), not the name.
	        String fullPath = formationPath + "/" + entry.getDescription();
	        
	        entry.setAlias(fullPath);
	        
	        // A repeated id means the parent links form a loop. The toast and break stop this
	        // level of the walk, which would otherwise recurse without end.
	        if (identifiers.containsKey(entry.getId()))
	        {
	        	ToastHelper.showResource(this.context, StringResources.DUPLICATE_FOLDER, Toast.LENGTH_LONG);
	        	break;
	        }
	        
	        identifiers.put(entry.getId(), fullPath);
	        allFolders.add(entry);
	        
	        // Descends when there is no filter, when the folder has no password hash, or when its
	        // id is a key in availableFolders. Example: a locked folder missing from the map is
	        // listed, but its children are not.
	        if ((availableFolders == null) || ("".equals(entry.getPasswordHash())) || (availableFolders.containsKey(entry.getId())))
	        		collectPaths(entry.getId(), allFolders, fullPath, identifiers, availableFolders);
	   }
	}
       
}
