/*
 * Tests the contacts tab of MainActivity over a provider filled by ContactsFixture with two people
 * in two groups. The Hidden group's id is saved in key_contacts_group before the activity opens,
 * so it is left out of the group spinner. The first test checks the spinner, the sectioned list,
 * switching groups, sorting by number and copying. The second chooses number sorting while groups
 * are still loading and checks that the list still ends up with numbers. The fragment's listView
 * and groupSpinner fields are read directly, and each change is awaited because loading is
 * asynchronous.
 */
package com.mivitra.android.andcliplib.fragments;

import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertFontSize;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertLongPressActions;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertProgressStopped;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.await;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.clip;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.ListView;

import com.mivitra.android.andclip.MainActivity;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.contacts.ContactsFixture;
import com.mivitra.android.andcliplib.data.ContactItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    private long friends;

    @Before
    public void fillContacts() {
        ContactsFixture.register();
        friends = ContactsFixture.group("System Group: Friends");
        // Bob goes only into this group; it is left out of the spinner, yet Bob still shows under
        // All.
        final long hidden = ContactsFixture.group("Hidden");
        ContactsFixture.person("山田", "やまだ", "090-1", "yamada@x", friends);
        ContactsFixture.person("Bob", null, "555-2", "bob@x", hidden);
        // The preference holds the hidden group's id as text.
        pref("key_contacts_group", String.valueOf(hidden));
    }

    /**
     * Reads each entry's toString, which is how the spinner's group names are compared.
     */
    private static List<String> rows(final AdapterView<?> view) {
        final List<String> result = new ArrayList<String>();
        for (int i = 0; i < view.getCount(); i++) {
            result.add(view.getItemAtPosition(i).toString());
        }
        return result;
    }

    /**
     * Display names of all rows, section headers included.
     */
    private static List<String> contacts(final ListView list) {
        final List<String> result = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            result.add(((ContactItem) list.getItemAtPosition(i)).getDisplayName());
        }
        return result;
    }

    @Test
    public void listsAddressesOrNumbersOfTheChosenGroupInSectionsAndCopiesThem() {
        pref("key_fontsize", "30");
        final MainActivity activity = TabTestSupport.openTab(2).get();
        final ContactsFragment fragment = (ContactsFragment) activity.getFragmentManager().findFragmentByTag("ContactsTabFragment");
        await(() -> fragment.listView.getCount() > 0);

        // Only All and Friends are offered: Hidden is left out and "System Group: Friends" shows
        // as Friends.
        assertEquals(Arrays.asList("All", "Friends"), rows(fragment.groupSpinner));
        assertEquals(Arrays.asList("や", "yamada@x", "B", "bob@x"), contacts(fragment.listView));
        assertFontSize(30, fragment.listView, IdRes.nameText);
        assertProgressStopped(activity);

        // Choosing Friends reloads the list asynchronously, so the next line waits for Bob and his
        // section to go.
        fragment.groupSpinner.setSelection(1);
        await(() -> contacts(fragment.listView).equals(Arrays.asList("や", "yamada@x")));
        // After sorting by number, rows show the phone number instead of the address.
        shadowOf(activity).clickMenuItem(IdRes.CONTACT_SORT_BY_NUMBER);
        await(() -> contacts(fragment.listView).equals(Arrays.asList("や", "090-1")));
        assertProgressStopped(activity);

        fragment.listView.performItemClick(null, 1, 0);
        assertEquals("090-1", clip());
        // Row 1 is Yamada's number, so the name offered on long press is 山田.
        assertLongPressActions(activity, fragment.listView, 1, "090-1", "Copy the name", "山田");
    }

    @Test
    public void phoneNumbersChosenWhileTheGroupsLoadAreListed() {
        final MainActivity activity = TabTestSupport.openTab(2).get();
        // Clicked straight after opening, while the groups are still loading.
        shadowOf(activity).clickMenuItem(IdRes.CONTACT_SORT_BY_NUMBER);
        final ContactsFragment fragment = (ContactsFragment) activity.getFragmentManager().findFragmentByTag("ContactsTabFragment");

        // Waits for both loads: two groups, and four rows made of two headers and two contacts.
        await(() -> fragment.groupSpinner.getCount() == 2 && fragment.listView.getCount() == 4);
        assertEquals(Arrays.asList("や", "090-1", "B", "555-2"), contacts(fragment.listView));
    }
}
