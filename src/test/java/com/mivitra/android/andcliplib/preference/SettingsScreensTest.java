/*
 * Robolectric tests that walk the settings screens of MainPreference as a user would: they click a
 * header in its list to open a screen fragment, then click preferences, pick list entries and
 * press dialog buttons. Afterwards they check the stored preferences, the started services,
 * toasts, the enabled states of components and the actions the app reads back. The activity field
 * is built lazily by open and then reused, so every screen a test opens shares one activity. idle
 * drains the main looper after each click, so posted listeners and dismissals run before the
 * checks.
 */
package com.mivitra.android.andcliplib.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Groups;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.android.andclip.BootReceiver;
import com.mivitra.android.andclip.Main;
import com.mivitra.android.andclip.MainActivity;
import com.mivitra.android.andclip.MainPreference;
import com.mivitra.android.andclip.R;
import com.mivitra.android.andclip.ShareActivity;
import com.mivitra.android.andclip.service.ClipWatchService;
import com.mivitra.android.andcliplib.activity.TextSearchActivity;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.common.PrioritizedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Header positions in the settings list, in the same order as the screens array of the first
     * test; for example, position 5 opens PrefContacts and position 10 opens PrefAbout.
     */
    private static final int GENERAL = 0, CLIPBOARD = 1, DISPLAY = 2, CONTACTS = 5, CONVERT = 8, EXTRA = 9, ABOUT = 10;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MainPreference activity;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next service start of this test, past the one StartupTask sends on its own thread. */
    private Intent nextStartedService() {
        Intent intent;
        // Each call takes one recorded start off the queue, so skipped starts are gone for later
        // calls too. The loop returns null once nothing else has been started.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && "ClipWatch StartService".equals(intent.getAction()));
        return intent;
    }

    /** Clicks the header at the position in the settings list, as the user does. */
    private Fragment open(final int header) {
        // JUnit makes a new instance for each test method, so this is null at the start of every
        // test unless the test has already built the activity from the main screen's intent.
        if (activity == null) {
            activity = Robolectric.buildActivity(MainPreference.class).setup().get();
        }
        final ListView headers = activity.getListView();
        // The header position is passed as both position and id, together with a view newly built
        // by the adapter.
        headers.performItemClick(headers.getAdapter().getView(header, null, headers), header, header);
        idle();
        // Assumes the opened screen is the first fragment attached to the activity's fragment
        // manager.
        return activity.getFragmentManager().getFragments().get(0);
    }

    private static Preference click(final PreferenceFragment screen, final String key) {
        final Preference preference = screen.findPreference(key);
        preference.performClick(screen.getPreferenceScreen());
        idle();
        return preference;
    }

    /** Picks an entry of a list preference; the dismissal that the dialog posts runs here. */
    private static void choose(final PreferenceFragment screen, final String key, final int index) {
        // The key must belong to a DialogPreference whose dialog is an AlertDialog, or these casts
        // throw.
        final DialogPreference list = (DialogPreference) click(screen, key);
        shadowOf((AlertDialog) list.getDialog()).clickOnItem(index);
        list.getDialog().dismiss();
        idle();
    }

    /** Clicks the switch off and on (or on and off); the component's state follows each value. */
    private void assertSwitchesComponent(final PreferenceFragment screen, final String key, final Class<?> component) {
        // Two rounds, because each click flips the checkbox, so both states are checked whatever
        // the start state is. The component must read ENABLED when the box is checked and DISABLED
        // when it is not.
        for (int i = 0; i < 2; i++) {
            final boolean on = ((CheckBoxPreference) click(screen, key)).isChecked();
            assertEquals(on ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component)));
        }
    }

    private static ListView dialogList(final DialogPreference preference) {
        // Reaches the dialog's list through the custom frame, its first child and then that
        // child's first child, so this depends on that nesting.
        final ViewGroup custom = preference.getDialog().findViewById(android.R.id.custom);
        return (ListView) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
    }

    /**
     * Joins action names with commas and marks unchecked ones with a trailing "-"; for example,
     * COPY checked and VIEW unchecked give "COPY,VIEW-".
     */
    private static String sources(final List items) {
        final List<String> names = new ArrayList<String>();
        for (final Object item : items) {
            final PrioritizedItem action = (PrioritizedItem) item;
            names.add(action.getAction() + (action.isChecked() ? "" : "-"));
        }
        return String.join(",", names);
    }

    @Test
    public void settingsMenuOpensEveryScreenAndAboutShowsTheVersion() {
        Main.sFirstRun = true;
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_main_preference));
        // Builds MainPreference from the intent the menu item started, so the test checks the path
        // from the main screen's menu.
        activity = Robolectric.buildActivity(MainPreference.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        final String[] screens = {"PrefGeneral", "PrefClipboard", "PrefDisplay", "PrefNotify", "PrefRegist",
                "PrefContacts", "PrefBookmarks", "PrefApplications", "PrefConvert", "PrefExtra", "PrefAbout"};
        // The header list must have exactly one entry per screen, and opening each in turn must
        // show the fragment class at that position.
        assertEquals(screens.length, activity.getListView().getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], open(i).getClass().getSimpleName());
        }

        // The About text must be a Spanned with the version string, exactly one link span and
        // exactly one image span.
        final TextView about = open(ABOUT).getView().findViewById(R.id.about_text);
        final Spanned text = (Spanned) about.getText();
        assertTrue(text.toString().contains("Version 1.0"));
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    /**
     * Walks the tree depth-first and keys only the leaf preferences, never the groups; a repeated
     * key overwrites the earlier entry.
     */
    private static void collect(final PreferenceGroup group, final Map<String, Preference> into) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            final Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                collect((PreferenceGroup) preference, into);
            } else {
                into.put(preference.getKey(), preference);
            }
        }
    }

    @Test
    public void everyKeyIsTheOneTheCodeReadsWithItsTypeAndDefault() throws Exception {
        final Map<String, Preference> shown = new HashMap<String, Preference>();
        // Opens every screen except About (positions 0 to 9), so all their preferences are
        // inflated and collected into shown.
        for (int i = 0; i < ABOUT; i++) {
            collect(((PreferenceFragment) open(i)).getPreferenceScreen(), shown);
        }
        // Key and value pairs laid out flat and read two at a time; strings must be stored as
        // strings and booleans as booleans, so a changed type also fails the map equality. The
        // Java literal "\\n" here is two characters, a backslash and an n.
        final Object[] stored = {
                "key_inittab", "0", "key_onboot", false, "key_delete_confirm", true, "key_copyandclose", false,
                "key_ss_history", true, "key_ss_regist", true, "key_ss_contacts", true, "key_ss_bookmark", true,
                "key_ss_application", true, "key_histor_ymax", "50", "key_notify_toast", true,
                "key_on_notification", "0", "key_display_last_text", true, "key_fontsize", "20",
                "key_action_bar", "0", "key_theme", "0", "key_locale", "0", "key_tab_position", "0",
                "key_launcher_component", false, "key_battery_indicator", true, "key_battery_fahrenheit", false,
                "key_battery_log", false, "key_copy_reserve_autocancel", true, "key_hidden_copy", false,
                "key_hidden_copy_clear", false, "key_regist_secret_hidden", false, "key_contacts_tab", true,
                "key_bookmark_tab", true, "key_application_tab", false, "key_system_application_visible", false,
                "key_combine_separator_text", "\\n", "key_quotation", "> ", "key_extra_tab", true,
                "key_text_search", true};
        final Map<String, Object> expected = new HashMap<String, Object>();
        for (int i = 0; i < stored.length; i += 2) {
            expected.put((String) stored[i], stored[i + 1]);
        }
        // The stored map must equal the expected one exactly, so an extra, missing or different
        // entry fails.
        assertEquals(expected, prefs.getAll());

        for (final String key : new String[] {"key_func_history", "key_func_regist", "key_func_contacts",
                "key_func_bookmark", "key_func_application"}) {
            assertTrue(key, shown.get(key) instanceof FunctionSortPreference);
        }
        assertTrue(shown.get("key_contacts_group") instanceof ContactsGroupPreference);
        assertFalse(shown.get("key_custom_font").isPersistent());
        // Shown holds every stored key plus seven that are not stored here: the five function sort
        // keys, key_contacts_group and the non-persistent key_custom_font.
        assertEquals(expected.size() + 7, shown.size());

        // the components start in the state that their preference's default gives
        final PackageManager pm = app.getPackageManager();
        // ShareActivity is found only with MATCH_DISABLED_COMPONENTS because it starts disabled,
        // matching the false default of key_launcher_component; TextSearchActivity starts enabled,
        // matching the true default of key_text_search.
        assertFalse(pm.getActivityInfo(new ComponentName(app, ShareActivity.class),
                PackageManager.MATCH_DISABLED_COMPONENTS).enabled);
        assertTrue(pm.getActivityInfo(new ComponentName(app, TextSearchActivity.class), 0).enabled);
    }

    @Test
    public void generalOptionToastsOnlyWhenTurnedOnAndStartsTheServiceOnBoot() {
        final PreferenceFragment general = (PreferenceFragment) open(GENERAL);
        click(general, "key_onboot");
        assertEquals("The option is enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("key_onboot", false));

        // With the option on, the boot broadcast must start ClipWatchService; nextStartedService
        // skips the start that StartupTask sends.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        final Intent started = nextStartedService();
        assertEquals(ClipWatchService.class.getName(), started.getComponent().getClassName());

        click(general, "key_onboot");
        // Turning the option off shows no toast, so the count stays at the one shown when it was
        // turned on.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(prefs.getBoolean("key_onboot", true));
    }

    @Test
    public void historyActionsAreSavedInTheirOrderAndReadBack() {
        final PreferenceFragment clipboard = (PreferenceFragment) open(CLIPBOARD);
        DialogPreference actions = (DialogPreference) click(clipboard, "key_func_history");
        ListView list = dialogList(actions);
        // Moving row 0 down and unchecking row 2 turns the default order COPY,COPY_CLOSE,VIEW,...
        // into COPY_CLOSE,COPY with VIEW unchecked. Only the checked actions are saved, in list
        // order, and buildMenuItems adds the missing VIEW at the end, unchecked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.moveDownButton).performClick();
        ((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.enabledCheck)).performClick();
        ((AlertDialog) actions.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("COPY_CLOSE,COPY,EDIT,DELETE,REGIST,RESERVE,SHARE", prefs.getString("key_func_history", null));
        assertEquals("COPY_CLOSE,COPY,EDIT,DELETE,REGIST,RESERVE,SHARE,VIEW-",
                sources(ClipboardActions.buildMenuItems(app, "key_func_history")));

        // reopened, the dialog shows the saved order; all unchecked saves "" and shows all
        actions = (DialogPreference) click(clipboard, "key_func_history");
        list = dialogList(actions);
        assertEquals("Copy and close", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.titleText)).getText().toString());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.enabledCheck)).setChecked(false);
        }
        ((AlertDialog) actions.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With every box unchecked, the saved string is empty and buildMenuItems returns all eight
        // actions checked, in their default order.
        assertEquals("", prefs.getString("key_func_history", null));
        assertEquals("COPY,COPY_CLOSE,VIEW,EDIT,DELETE,REGIST,RESERVE,SHARE",
                sources(ClipboardActions.buildMenuItems(app, "key_func_history")));
    }

    @Test
    public void notificationModeAndContentRestartTheStatusBarEntry() {
        final PreferenceFragment display = (PreferenceFragment) open(DISPLAY);
        // Picking entry 2 starts the service with "Hide Status Bar". In that mode, toggling
        // key_display_last_text starts nothing. After entry 1 is picked, both the mode change and
        // the toggle send "Show Status Bar", and the two toggles bring the box back to true.
        choose(display, "key_on_notification", 2);
        Intent started = nextStartedService();
        assertEquals(ClipWatchService.class.getName(), started.getComponent().getClassName());
        assertEquals("Hide Status Bar", started.getAction());

        click(display, "key_display_last_text");
        assertNull(nextStartedService());

        choose(display, "key_on_notification", 1);
        assertEquals("Show Status Bar", nextStartedService().getAction());
        click(display, "key_display_last_text");
        assertEquals("Show Status Bar", nextStartedService().getAction());
        assertTrue(prefs.getBoolean("key_display_last_text", false));
    }

    @Test
    public void launcherComponentAndLanguageTakeEffect() {
        final PreferenceFragment display = (PreferenceFragment) open(DISPLAY);
        assertSwitchesComponent(display, "key_launcher_component", ShareActivity.class);

        // Entry 3 changes the default locale to German at once and stores "3", while the toast
        // says the setting takes effect at the next start.
        choose(display, "key_locale", 3);
        assertEquals(Locale.GERMAN, Locale.getDefault());
        assertEquals("3", prefs.getString("key_locale", null));
        assertEquals("The setting takes effect at the next start", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customFontComesFromThePickerOrElseFromTheInputDialog() {
        final PreferenceFragment display = (PreferenceFragment) open(DISPLAY);
        click(display, "key_custom_font");
        final Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals("org.openintents.action.PICK_FILE", pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/fonts/a.ttf")));
        assertEquals("/sdcard/fonts/a.ttf", prefs.getString("key_custom_font", null));

        // no picker answers: the input dialog shows the stored path and saves the typed one
        shadowOf(app).checkActivities(true);
        click(display, "key_custom_font");
        final AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // The path field is the first child of the dialog's custom frame and starts with the
        // stored path.
        final EditText path = (EditText) ((ViewGroup) input.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("/sdcard/fonts/a.ttf", path.getText().toString());
        path.setText("/sdcard/fonts/b.ttf");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("/sdcard/fonts/b.ttf", prefs.getString("key_custom_font", null));
    }

    /** The contacts provider's groups, as a device's provider answers Groups.CONTENT_URI. */
    private void groups() {
        // Three groups with ids 3, 7 and 9, served for Groups.CONTENT_URI; the test sets a new
        // cursor before each dialog opens.
        final RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(Groups._ID, Groups.TITLE, Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE));
        cursor.setResults(new Object[][] {{3L, "Friends", "a@example.org", "com.google"},
                {7L, "Work", "a@example.org", "com.google"}, {9L, "Club", "phone", "local"}});
        shadowOf(app.getContentResolver()).setCursor(Groups.CONTENT_URI, cursor);
    }

    @Test
    public void contactGroupsAreHiddenAsTheUncheckedOnes() {
        final PreferenceFragment contacts = (PreferenceFragment) open(CONTACTS);
        groups();
        DialogPreference visible = (DialogPreference) click(contacts, "key_contacts_group");
        ListView list = dialogList(visible);
        assertEquals(3, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.item_check)).performClick();
        ((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.item_check)).performClick();
        ((AlertDialog) visible.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3,9", prefs.getString("key_contacts_group", null));
        assertEquals("The setting takes effect at the next start", ShadowToast.getTextOfLatestToast());

        groups();
        visible = (DialogPreference) click(contacts, "key_contacts_group");
        list = dialogList(visible);
        // Reopened, the rows show the stored groups unchecked, so only id 7 reads as checked.
        final boolean[] checked = new boolean[3];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.item_check)).isChecked();
        }
        assertArrayEquals(new boolean[] {false, true, false}, checked);
    }

    @Test
    public void combineSeparatorIsStoredUnescaped() {
        final PreferenceFragment convert = (PreferenceFragment) open(CONVERT);
        final EditTextPreference separator = (EditTextPreference) click(convert,
                app.getString(R.string.pref_combine_separator));
        // The field shows the escaped default, a backslash followed by n.
        assertEquals("\\n", separator.getEditText().getText().toString());
        separator.getEditText().setText(" \\t-\\n");
        ((AlertDialog) separator.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing here makes the dialog's closing run in the idle that follows.
        separator.getDialog().dismiss();
        idle();

        // The typed text is six characters (space, backslash, t, minus, backslash, n).
        // key_combine_separator receives four characters: space, tab, minus and newline. The
        // preference's own text keeps the escaped form.
        assertEquals(" \t-\n", prefs.getString("key_combine_separator", null));
        assertEquals(" \\t-\\n", separator.getText());
    }

    @Test
    public void textSearchTogglesItsActivity() {
        final PreferenceFragment extra = (PreferenceFragment) open(EXTRA);
        assertSwitchesComponent(extra, "key_text_search", TextSearchActivity.class);

        // key_extra_tab starts true, so the click turns it off and shows the next-start toast.
        click(extra, "key_extra_tab");
        assertFalse(prefs.getBoolean("key_extra_tab", true));
        assertEquals("The setting takes effect at the next start", ShadowToast.getTextOfLatestToast());
    }
}
