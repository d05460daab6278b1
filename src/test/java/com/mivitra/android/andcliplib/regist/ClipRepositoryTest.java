/*
 * Runs ClipRepository under Robolectric: one test checks that a value in a password-protected
 * folder reads back only with the folder's salted key, and the other checks that display orders
 * stay numbered from 1 without gaps after deletes, moves and password changes.
 */
package com.mivitra.android.andcliplib.regist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.util.AppUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClipRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ClipRepository repository = new ClipRepository(context);

    /** Values of a folder in display order, as "text:disp". */
    private String values(final long folder, final String key) {
        final StringBuilder sb = new StringBuilder();
        for (final Object item : repository.listItems(folder, key)) {
            final RegistrationData data = (RegistrationData) item;
            // Joins each description and display order as text:disp with commas, for example
            // b:1,d:2,e:3.
            sb.append(sb.length() == 0 ? "" : ",").append(data.getDescription()).append(':').append(data.getDisplayOrder());
        }
        return sb.toString();
    }

    private RegistrationData item(final long folder, final int index) {
        return (RegistrationData) repository.listItems(folder, "").get(index);
    }

    @Test
    public void valuesOfAProtectedFolderAreStoredEncryptedAndReadOnlyWithItsKey() {
        final RegistrationEntry folder = repository.addFolder(0, "pw", "safe", "");
        // The folder stores the MD5 of the salted hash, not the salted hash itself; the salted
        // hash is the key that values are encrypted and read with.
        assertEquals(AppUtils.md5(AppUtils.hashWithSalt("pw", folder.getSalt())), folder.getPasswordHash());
        final String key = AppUtils.hashWithSalt("pw", folder.getSalt());
        repository.addItem(folder.getId(), key, "secret text", "name");

        assertEquals(":1", values(folder.getId(), ""));
        assertEquals("secret text:1", values(folder.getId(), key));
        assertEquals(":1", values(folder.getId(), AppUtils.hashWithSalt("wrong", folder.getSalt())));
        // The decryption-failure toast from the wrong key is posted to the main looper, so the
        // looper must run before the latest toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(StringResources.DECRYPT_FAILED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void displayOrderStaysWholeAfterSeveralDeletesAndAPasswordChange() {
        for (final String text : new String[] {"a", "b", "c", "d", "e"}) {
            repository.addItem(0, "", text, "");
        }
        final List items = repository.listItems(0, "");
        repository.deleteNode((RegistrationData) items.get(0));
        // Both deletes use the list read before either one, so they remove a and c, and the
        // remaining values are renumbered 1 to 3.
        repository.deleteNode((RegistrationData) items.get(2));
        assertEquals("b:1,d:2,e:3", values(0, ""));
        // As the expected strings show, 0 moves an item one place up and 1 moves it one place
        // down, so here e goes above d.
        repository.moveNode(item(0, 2), 0);
        assertEquals("b:1,e:2,d:3", values(0, ""));

        final long folder = repository.addFolder(0, "", "f", "").getId();
        for (final String text : new String[] {"w", "x", "y", "z"}) {
            repository.addItem(folder, "", text, "");
        }
        repository.reencryptFolder(folder, "", "pw");
        final String key = AppUtils.hashWithSalt("pw", repository.getFolder(folder).getSalt());
        assertEquals("w:1,x:2,y:3,z:4", values(folder, key));
        repository.moveNode(item(folder, 1), 1);
        // First x moves down, giving w,y,x,z; then z moves up, giving w,y,z,x.
        repository.moveNode(item(folder, 3), 0);
        assertEquals("w:1,y:2,z:3,x:4", values(folder, key));
        repository.reencryptFolder(folder, key, "");
        assertEquals("w:1,y:2,z:3,x:4", values(folder, ""));
    }
}
