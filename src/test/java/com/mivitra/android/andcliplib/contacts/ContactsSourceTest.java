/*
 * Fills the contacts provider through ContactsFixture and checks what ContactsSource builds from
 * it. The first test checks how contacts fall into sections with headers by reading or name. The
 * second checks the group list, with the setting string deciding which groups come back unchecked.
 */
package com.mivitra.android.andcliplib.contacts;

import static org.junit.Assert.assertEquals;

import com.mivitra.android.andcliplib.data.ContactItem;
import com.mivitra.android.andcliplib.data.RecentItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsSourceTest {

    @Before
    public void register() {
        // Runs before each test, since each Robolectric test starts with a fresh application that
        // has no provider registered.
        ContactsFixture.register();
    }

    @Test
    public void sortsIntoKanaLetterDigitAndOtherSectionsByReadingOrName() {
        // The readings are written in hiragana, full-width katakana and half-width katakana, yet
        // all three land in hiragana sections か, た and や.
        ContactsFixture.person("山田", "やまだ", "1", "yamada@x");
        ContactsFixture.person("加藤", "カトウ", "2", "kato@x");
        ContactsFixture.person("大輔", "ﾀﾞｲｽｹ", "3", "daisuke@x");
        // Without a reading the name decides: Bob and bill share B whatever their case, a leading
        // digit goes to 0-9 and a leading É goes to Others.
        ContactsFixture.person("Bob", null, "4", "bob@x");
        ContactsFixture.person("bill", null, "5", "bill@x");
        ContactsFixture.person("Alice", null, "6", "alice@x");
        ContactsFixture.person("7even", null, "7", "seven@x");
        ContactsFixture.person("Émile", null, "8", "emile@x");

        final List<String> shown = new ArrayList<String>();
        for (final Object item : new ContactsSource(RuntimeEnvironment.getApplication(), null).loadItems(0, -1)) {
            shown.add(((ContactItem) item).getDisplayName());
        }
        // Each header is followed by its contacts, shown by address. Kana sections come first,
        // then letters A to Z, then 0-9, then Others.
        assertEquals(Arrays.asList("か", "kato@x", "た", "daisuke@x", "や", "yamada@x", "A", "alice@x",
                "B", "bill@x", "bob@x", "0-9", "seven@x", "Others", "emile@x"), shown);
    }

    @Test
    public void listsAllGroupsFirstWithSystemNamesLocalizedAndHiddenOnesUnchecked() {
        // The first four titles are system group names that come back localized; the ids are kept
        // to build the hidden-group setting.
        final long[] ids = {
                ContactsFixture.group("System Group: My Contacts"), ContactsFixture.group("System Group: Friends"),
                ContactsFixture.group("System Group: Family"), ContactsFixture.group("System Group: Coworkers"),
                ContactsFixture.group("Starred in Android"), ContactsFixture.group("Club")};

        final List<String> names = new ArrayList<String>();
        final List<Boolean> checked = new ArrayList<Boolean>();
        // The setting lists Club's and Family's ids separated by commas, with x between them;
        // those two come back unchecked and the x matches nothing.
        for (final Object group : new ContactsSource(RuntimeEnvironment.getApplication(), ids[5] + ",x," + ids[2])
                .loadGroups(true)) {
            names.add(((RecentItem) group).getName());
            checked.add(((RecentItem) group).isChecked());
        }
        // All is put in front, and "Starred in Android" shows as Starred.
        assertEquals(Arrays.asList("All", "My contacts", "Friends", "Family", "Coworkers", "Starred", "Club"), names);
        assertEquals(Arrays.asList(true, true, true, false, true, true, false), checked);
    }
}
