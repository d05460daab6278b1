/*
 * Exports the folder and registration tables to a flat binary file and imports such a file back
 * into both tables. save loads every folder and then every registration through
 * RegistrationDatabase and writes each as one record via writeData; load parses records in the
 * same field order until a read at a record start comes up short, then passes the whole list to
 * saveAll, which replaces both tables in one transaction. A record cut off partway, or one with a
 * length field larger than the file, stops parsing and nothing is stored. Failures inside the read
 * and write loops are logged and reported as false.
 */
package com.mivitra.android.andcliplib.regist;

import android.content.Context;
import android.util.Log;

import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.andcliplib.data.RegistrationItem;
import com.mivitra.android.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class RegistrationFile
{
    /**
     * Used to open a RegistrationDatabase for both export and import.
     */
    Context context;

    public RegistrationFile(Context context)
    {
        this.context = context;
    }

    // Record layout: state, id, parent id, display order, then length-prefixed description, name, password hash, salt and data.
    private static void writeData(BufferedOutputStream bufferedoutputstream, RegistrationData registrationdata)
        throws IOException
    {
        // DataOutputStream writes big-endian, 4 bytes per int and 8 per long, matching the
        // ByteBuffer reads in load; e.g. state 1 becomes the bytes 00 00 00 01.
        bufferedoutputstream.write(intToBytes(registrationdata.getState()));
        bufferedoutputstream.write(longToBytes(registrationdata.getId()));
        bufferedoutputstream.write(longToBytes(registrationdata.getParentId()));
        bufferedoutputstream.write(intToBytes(registrationdata.getDisplayOrder()));
        // The length prefix and the bytes are both gated on the same isBlank check, so they always
        // agree; a blank field is written as length 0 with no bytes and reads back as an empty
        // string.
        bufferedoutputstream.write(lengthToBytes(registrationdata.getDescription()));
        if(!AppUtils.isBlank(registrationdata.getDescription()))
            bufferedoutputstream.write(registrationdata.getDescription().getBytes());
        bufferedoutputstream.write(lengthToBytes(registrationdata.getName()));
        if(!AppUtils.isBlank(registrationdata.getName()))
            bufferedoutputstream.write(registrationdata.getName().getBytes());
        bufferedoutputstream.write(lengthToBytes(registrationdata.getPasswordHash()));
        if(!AppUtils.isBlank(registrationdata.getPasswordHash()))
            bufferedoutputstream.write(registrationdata.getPasswordHash().getBytes());
        bufferedoutputstream.write(lengthToBytes(registrationdata.getSalt()));
        if(!AppUtils.isBlank(registrationdata.getSalt()))
            bufferedoutputstream.write(registrationdata.getSalt().getBytes());
        // Null data is written as length 0, which load turns back into an empty array.
        bufferedoutputstream.write(intToBytes(registrationdata.getData() != null ? registrationdata.getData().length : 0));
        if(registrationdata.getData() != null)
            bufferedoutputstream.write(registrationdata.getData());
    }

    /**
     * Returns exactly 4 bytes, the big-endian form of the value.
     */
    private static byte[] intToBytes(int value)
        throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        (new DataOutputStream(bytearrayoutputstream)).writeInt(value);
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Returns exactly 8 bytes, the big-endian form of the value.
     */
    private static byte[] longToBytes(long value)
        throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        (new DataOutputStream(bytearrayoutputstream)).writeLong(value);
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Counts encoded bytes in the platform default charset, not characters, because load reads
     * exactly that many bytes and a non-ASCII character may take more than one.
     */
    private static byte[] lengthToBytes(String text)
        throws IOException
    {
        int length = AppUtils.isBlank(text) ? 0 : text.getBytes().length;
        return intToBytes(length);
    }

    /**
     * Imports a file written by save, replacing both tables, and returns true only when every
     * record parsed and saveAll succeeded; a missing file returns false and leaves the database
     * untouched.
     */
    public final boolean load(String path)
    {
        boolean loaded = false;
        if((new File(path)).exists())
        {
            try
            {
                // The file size caps each length field below, so a corrupt length ends parsing
                // instead of allocating a huge array.
                long fileSize = (new File(path)).length();
                BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(path));
                byte intBytes[] = new byte[4];
                byte longBytes[] = new byte[8];
                ArrayList records = new ArrayList();
                // Stays false when a record is cut off
                boolean complete = false;
                while(true)
                {
                    // Only a short read where a new record would start counts as the end of the
                    // file; a zero-byte file therefore yields an empty list, which saveAll stores
                    // by emptying both tables.
                    if(bufferedinputstream.read(intBytes, 0, 4) != 4)
                    {
                        complete = true;
                        break;
                    }
                    int state = (ByteBuffer.wrap(intBytes)).getInt();
                    RegistrationData registrationdata;
                    // State 0 builds an item and any other value a folder entry; the state is kept
                    // as read, so saveAll later skips records whose state is neither 0 nor 1.
                    if(state == 0)
                        registrationdata = new RegistrationItem();
                    else
                        registrationdata = new RegistrationEntry();
                    registrationdata.setState(state);
                    // The defaults keep every field non-null when its length is 0, since saveAll's
                    // bind calls reject null.
                    registrationdata.setDescription("");
                    registrationdata.setName("");
                    registrationdata.setSalt("");
                    registrationdata.setPasswordHash("");
                    registrationdata.setData(new byte[0]);
                    // A short read anywhere inside a record breaks out with complete still false,
                    // so nothing is saved.
                    if(bufferedinputstream.read(longBytes, 0, 8) != 8)
                        break;
                    registrationdata.setId((ByteBuffer.wrap(longBytes)).getLong());
                    if(bufferedinputstream.read(longBytes, 0, 8) != 8)
                        break;
                    registrationdata.setParentId((ByteBuffer.wrap(longBytes)).getLong());
                    if(bufferedinputstream.read(intBytes, 0, 4) != 4)
                        break;
                    registrationdata.setDisplayOrder((ByteBuffer.wrap(intBytes)).getInt());
                    if(bufferedinputstream.read(intBytes, 0, 4) != 4)
                        break;
                    int descriptionLength = (ByteBuffer.wrap(intBytes)).getInt();
                    // E.g. in a 100-byte file a length of 5000 stops parsing, while a zero or
                    // negative length reads no bytes and leaves the default.
                    if(descriptionLength > fileSize)
                        break;
                    if(descriptionLength > 0)
                    {
                        byte descriptionBytes[] = new byte[descriptionLength];
                        if(bufferedinputstream.read(descriptionBytes, 0, descriptionLength) != descriptionLength)
                            break;
                        // new String decodes with the platform default charset, the same one
                        // getBytes used when writing.
                        registrationdata.setDescription(new String(descriptionBytes));
                    }
                    if(bufferedinputstream.read(intBytes, 0, 4) != 4)
                        break;
                    int nameLength = (ByteBuffer.wrap(intBytes)).getInt();
                    if(nameLength > fileSize)
                        break;
                    if(nameLength > 0)
                    {
                        byte nameBytes[] = new byte[nameLength];
                        if(bufferedinputstream.read(nameBytes, 0, nameLength) != nameLength)
                            break;
                        registrationdata.setName(new String(nameBytes));
                    }
                    if(bufferedinputstream.read(intBytes, 0, 4) != 4)
                        break;
                    int passwordHashLength = (ByteBuffer.wrap(intBytes)).getInt();
                    if(passwordHashLength > fileSize)
                        break;
                    if(passwordHashLength > 0)
                    {
                        byte passwordHashBytes[] = new byte[passwordHashLength];
                        if(bufferedinputstream.read(passwordHashBytes, 0, passwordHashLength) != passwordHashLength)
                            break;
                        registrationdata.setPasswordHash(new String(passwordHashBytes));
                    }
                    if(bufferedinputstream.read(intBytes, 0, 4) != 4)
                        break;
                    int saltLength = (ByteBuffer.wrap(intBytes)).getInt();
                    if(saltLength > fileSize)
                        break;
                    if(saltLength > 0)
                    {
                        byte saltBytes[] = new byte[saltLength];
                        if(bufferedinputstream.read(saltBytes, 0, saltLength) != saltLength)
                            break;
                        registrationdata.setSalt(new String(saltBytes));
                    }
                    if(bufferedinputstream.read(intBytes, 0, 4) != 4)
                        break;
                    int dataLength = (ByteBuffer.wrap(intBytes)).getInt();
                    if(dataLength > fileSize)
                        break;
                    if(dataLength > 0)
                    {
                        byte dataBytes[] = new byte[dataLength];
                        if(bufferedinputstream.read(dataBytes, 0, dataLength) != dataLength)
                            break;
                        registrationdata.setData(dataBytes);
                    }
                    // Added only after all nine fields were read, so a cut-off record never
                    // reaches the list.
                    records.add(registrationdata);
                }
                bufferedinputstream.close();
                if(complete)
                {
                    // Walks the loaded entries without using them
                    for(int i = 0; i < records.size(); i++)
                        records.get(i);
                    // The result is that of the database save itself, so a failed save returns
                    // false.
                    return new RegistrationDatabase(context).saveAll(records);
                }
                // Reached after a cut-off record; loaded is still false here.
                return loaded;
            }
            catch(Exception exception)
            {
                // Any exception while reading is logged and the method falls through to return
                // false.
                Log.e("aNdClipLib", exception.getMessage());
            }
        }
        return loaded;
    }

    /**
     * Writes all folders, then all registrations. Returns true once every record has been written
     * and the file closed.
     */
    public final boolean save(String path)
    {
        boolean saved = false;
        // Only the immediate parent directory is created if missing; mkdir makes no deeper levels,
        // and if it fails nothing is written and false is returned.
        File file = new File((new File(path)).getParent());
        if(file.exists() || file.mkdir())
        {
            BufferedOutputStream bufferedoutputstream = null;
            try
            {
                // FileOutputStream truncates any existing file at the path.
                bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(path));
                RegistrationDatabase registrationdatabase = new RegistrationDatabase(context);
                // Both loads throw RuntimeException on database errors, and the catch below then
                // leaves saved false.
                ArrayList folders = registrationdatabase.loadFolders();
                for(int i = 0; i < folders.size(); i++)
                    writeData(bufferedoutputstream, (RegistrationData)folders.get(i));
                ArrayList registrations = registrationdatabase.loadRegistrations();
                for(int j = 0; j < registrations.size(); j++)
                    writeData(bufferedoutputstream, (RegistrationData)registrations.get(j));
                saved = true;
            }
            catch(Exception exception)
            {
                Log.e("aNdClipLib", exception.getMessage());
            }
            finally
            {
                try
                {
                    // Closing flushes the buffered bytes to the file, so a failure here fails the save.
                    bufferedoutputstream.close();
                }
                catch(Exception exception1)
                {
                    saved = false;
                }
            }
        }
        return saved;
    }
}
