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

/**
 * Exports folder and registration rows to a flat binary file, and imports such a file back by
 * replacing both tables.
 */
public final class RegistrationFile
{
    Context context;

    public RegistrationFile(Context context1)
    {
        context = context1;
    }

    // Record layout: state, id, timestamp, type, then length-prefixed description, name, label, extra and data.
    private static void writeData(BufferedOutputStream bufferedoutputstream, RegistrationData registrationdata)
        throws IOException
    {
        // DataOutputStream writes numbers big-endian, which matches ByteBuffer's default order
        // when load reads them back.
        bufferedoutputstream.write(intToBytes(registrationdata.getState()));
        bufferedoutputstream.write(longToBytes(registrationdata.getId()));
        bufferedoutputstream.write(longToBytes(registrationdata.getTimestamp()));
        bufferedoutputstream.write(intToBytes(registrationdata.getType()));
        // A blank string writes only a zero length. Load then keeps its "" default.
        bufferedoutputstream.write(lengthToBytes(registrationdata.getDescription()));
        if(!AppUtils.isBlank(registrationdata.getDescription()))
            bufferedoutputstream.write(registrationdata.getDescription().getBytes());
        bufferedoutputstream.write(lengthToBytes(registrationdata.getName()));
        if(!AppUtils.isBlank(registrationdata.getName()))
            bufferedoutputstream.write(registrationdata.getName().getBytes());
        bufferedoutputstream.write(lengthToBytes(registrationdata.getLabel()));
        if(!AppUtils.isBlank(registrationdata.getLabel()))
            bufferedoutputstream.write(registrationdata.getLabel().getBytes());
        bufferedoutputstream.write(lengthToBytes(registrationdata.getExtra()));
        if(!AppUtils.isBlank(registrationdata.getExtra()))
            bufferedoutputstream.write(registrationdata.getExtra().getBytes());
        // Null data is written as length 0 and comes back as an empty array.
        bufferedoutputstream.write(intToBytes(registrationdata.getData() != null ? registrationdata.getData().length : 0));
        if(registrationdata.getData() != null)
            bufferedoutputstream.write(registrationdata.getData());
    }

    /**
     * Four bytes, high byte first; for example, 1 becomes 00 00 00 01.
     */
    private static byte[] intToBytes(int i)
        throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        (new DataOutputStream(bytearrayoutputstream)).writeInt(i);
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Eight bytes, high byte first.
     */
    private static byte[] longToBytes(long l)
        throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        (new DataOutputStream(bytearrayoutputstream)).writeLong(l);
        return bytearrayoutputstream.toByteArray();
    }

    private static byte[] lengthToBytes(String s)
        throws IOException
    {
        // Must count encoded bytes, not chars, because load reads exactly this many bytes. A char
        // that encodes to 2 bytes counts 2.
        int i = AppUtils.isBlank(s) ? 0 : s.getBytes().length;
        return intToBytes(i);
    }

    /**
     * Returns true only when every record ends cleanly and saveAll succeeds. A missing file, a
     * cut-off record or an exception returns false without touching the database.
     */
    public final boolean load(String s)
    {
        boolean flag = false;
        if((new File(s)).exists())
        {
            try
            {
                // Any length field larger than the whole file cannot be real and ends the parse.
                long fileSize = (new File(s)).length();
                BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(s));
                byte abyte0[] = new byte[4];
                byte abyte1[] = new byte[8];
                ArrayList arraylist = new ArrayList();
                // Stays false when a record is cut off
                boolean complete = false;
                while(true)
                {
                    // Running out of bytes here, at a record boundary, is the only clean end.
                    if(bufferedinputstream.read(abyte0, 0, 4) != 4)
                    {
                        complete = true;
                        break;
                    }
                    int i = (ByteBuffer.wrap(abyte0)).getInt();
                    RegistrationData registrationdata;
                    // State 0 becomes an item and any other value a folder entry. saveAll stores
                    // only states 0 and 1.
                    if(i == 0)
                        registrationdata = new RegistrationItem();
                    else
                        registrationdata = new RegistrationEntry();
                    // Zero-length fields skip their setter, so these defaults leave "" and an
                    // empty array instead of null; bindString in saveAll rejects null.
                    registrationdata.setState(i);
                    registrationdata.setDescription("");
                    registrationdata.setName("");
                    registrationdata.setExtra("");
                    registrationdata.setLabel("");
                    registrationdata.setData(new byte[0]);
                    // Breaking here leaves complete false, so the partly read file is dropped.
                    if(bufferedinputstream.read(abyte1, 0, 8) != 8)
                        break;
                    registrationdata.setId((ByteBuffer.wrap(abyte1)).getLong());
                    if(bufferedinputstream.read(abyte1, 0, 8) != 8)
                        break;
                    registrationdata.setTimestamp((ByteBuffer.wrap(abyte1)).getLong());
                    if(bufferedinputstream.read(abyte0, 0, 4) != 4)
                        break;
                    registrationdata.setType((ByteBuffer.wrap(abyte0)).getInt());
                    if(bufferedinputstream.read(abyte0, 0, 4) != 4)
                        break;
                    int j = (ByteBuffer.wrap(abyte0)).getInt();
                    // Stops before allocating an array for an impossible length.
                    if(j > fileSize)
                        break;
                    if(j > 0)
                    {
                        byte abyte2[] = new byte[j];
                        if(bufferedinputstream.read(abyte2, 0, j) != j)
                            break;
                        registrationdata.setDescription(new String(abyte2));
                    }
                    if(bufferedinputstream.read(abyte0, 0, 4) != 4)
                        break;
                    int k = (ByteBuffer.wrap(abyte0)).getInt();
                    if(k > fileSize)
                        break;
                    if(k > 0)
                    {
                        byte abyte3[] = new byte[k];
                        if(bufferedinputstream.read(abyte3, 0, k) != k)
                            break;
                        registrationdata.setName(new String(abyte3));
                    }
                    if(bufferedinputstream.read(abyte0, 0, 4) != 4)
                        break;
                    int l = (ByteBuffer.wrap(abyte0)).getInt();
                    if(l > fileSize)
                        break;
                    if(l > 0)
                    {
                        byte abyte4[] = new byte[l];
                        if(bufferedinputstream.read(abyte4, 0, l) != l)
                            break;
                        registrationdata.setLabel(new String(abyte4));
                    }
                    if(bufferedinputstream.read(abyte0, 0, 4) != 4)
                        break;
                    int i1 = (ByteBuffer.wrap(abyte0)).getInt();
                    if(i1 > fileSize)
                        break;
                    if(i1 > 0)
                    {
                        byte abyte5[] = new byte[i1];
                        if(bufferedinputstream.read(abyte5, 0, i1) != i1)
                            break;
                        registrationdata.setExtra(new String(abyte5));
                    }
                    if(bufferedinputstream.read(abyte0, 0, 4) != 4)
                        break;
                    int j1 = (ByteBuffer.wrap(abyte0)).getInt();
                    if(j1 > fileSize)
                        break;
                    if(j1 > 0)
                    {
                        byte abyte6[] = new byte[j1];
                        if(bufferedinputstream.read(abyte6, 0, j1) != j1)
                            break;
                        registrationdata.setData(abyte6);
                    }
                    arraylist.add(registrationdata);
                }
                bufferedinputstream.close();
                if(complete)
                {
                    // Walks the loaded entries without using them
                    for(int k1 = 0; k1 < arraylist.size(); k1++)
                        arraylist.get(k1);
                    // saveAll empties both tables first, so the file becomes the whole data set.
                    return new RegistrationDatabase(context).saveAll(arraylist);
                }
                return flag;
            }
            catch(Exception exception)
            {
                Log.e("aNdClipLib", exception.getMessage());
            }
        }
        return flag;
    }

    /**
     * Writes all folders, then all registrations. Returns true once every record has been written
     * and the file closed.
     */
    public final boolean save(String s)
    {
        boolean flag = false;
        // mkdir creates only the immediate parent, not missing ancestors.
        File file = new File((new File(s)).getParent());
        if(file.exists() || file.mkdir())
        {
            BufferedOutputStream bufferedoutputstream = null;
            try
            {
                bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(s));
                RegistrationDatabase registrationdatabase = new RegistrationDatabase(context);
                ArrayList arraylist = registrationdatabase.loadFolders();
                for(int i = 0; i < arraylist.size(); i++)
                    writeData(bufferedoutputstream, (RegistrationData)arraylist.get(i));
                ArrayList arraylist1 = registrationdatabase.loadRegistrations();
                for(int j = 0; j < arraylist1.size(); j++)
                    writeData(bufferedoutputstream, (RegistrationData)arraylist1.get(j));
                flag = true;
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
                    flag = false;
                }
            }
        }
        return flag;
    }
}
