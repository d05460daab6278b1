/*
 * Checks RegistrationFile export and import under Robolectric. tree snapshots every stored column
 * of both tables in load order, so a round trip is checked by comparing two strings. The second
 * test expects save to return false when the file cannot be written or either table cannot be
 * read.
 */
package com.mivitra.android.andcliplib.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivitra.android.andcliplib.common.DatabaseHelper;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.util.AppUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFileTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Every stored column of both tables. */
    private String tree() {
        final RegistrationDatabase database = new RegistrationDatabase(context);
        final StringBuilder sb = new StringBuilder();
        for (final Object o : database.loadFolders()) {
            final RegistrationData d = (RegistrationData) o;
            sb.append(Arrays.asList(d.getId(), d.getParentId(), d.getDisplayOrder(), d.getDescription(), d.getName(),
                    d.getPasswordHash(), d.getSalt()));
        }
        for (final Object o : database.loadRegistrations()) {
            final RegistrationData d = (RegistrationData) o;
            sb.append(Arrays.asList(d.getId(), d.getParentId(), d.getDisplayOrder(), d.getDescription(), d.getName(),
                    Arrays.toString(d.getData())));
        }
        return sb.toString();
    }

    @Test
    public void exportThenImportGivesBackTheSameTree() {
        final ClipRepository repository = new ClipRepository(context);
        final RegistrationEntry safe = repository.addFolder(0, "pw", "safe", "hint");
        final long inner = repository.addFolder(safe.getId(), "", "inner", "").getId();
        repository.addItem(safe.getId(), AppUtils.hashWithSalt("pw", safe.getSalt()), "secret", "s");
        repository.addItem(inner, "", "plain", "p");
        repository.addItem(0, "", "root value", "");
        final String before = tree();
        final File file = new File(context.getCacheDir(), "export/regist.bin");

        assertTrue(new RegistrationFile(context).save(file.getPath()));
        // Adding a value and deleting the protected folder after the export lets the later
        // equality show that load replaces the whole tree, ids and stored data included, rather
        // than merging into it.
        repository.addItem(0, "", "added later", "");
        repository.deleteNode(safe);
        assertTrue(new RegistrationFile(context).load(file.getPath()));
        assertEquals(before, tree());
    }

    @Test
    public void anExportThatCannotReadOrWriteEverythingFails() {
        new ClipRepository(context).addItem(0, "", "kept", "");
        final String path = new File(context.getCacheDir(), "regist.bin").getPath();
        // the buffered records only reach the file when it is closed
        assertFalse(new RegistrationFile(context).save("/dev/full"));

        // Renaming each table in turn makes reading it fail; renaming it back restores it for the
        // next pass and for the final save.
        for (final String table : new String[] {"folder", "registration"}) {
            new DatabaseHelper(context).getWritableDatabase().execSQL("ALTER TABLE " + table + " RENAME TO moved");
            assertFalse(table, new RegistrationFile(context).save(path));
            new DatabaseHelper(context).getWritableDatabase().execSQL("ALTER TABLE moved RENAME TO " + table);
        }
        // With both tables in place the same path saves, so each failure above came from the
        // missing table.
        assertTrue(new RegistrationFile(context).save(path));
    }
}
