/*
 * Drives the History tab of MainActivity under Robolectric: start saves values through
 * HistoryStore, opens the activity and waits until the list shows them all. Helpers poll the main
 * looper until a condition holds, write preferences for actions to read, simulate long presses and
 * dialog answers, and read the clipboard. Each test sets key_func_history to choose what a long
 * press offers, then checks the list, clipboard, notifications, ClipRepository or started
 * activities. Activities started for result are built from the captured intent and their results
 * passed back with receiveResult, so the edit and password flows run end to end.
 */
package com.mivitra.android.andcliplib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivitra.android.andclip.MainActivity;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.activity.EditHistoryDialog;
import com.mivitra.android.andcliplib.activity.PasswordActivity;
import com.mivitra.android.andcliplib.activity.ViewHistoryActivity;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.history.HistoryStore;
import com.mivitra.android.andcliplib.regist.ClipRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HistoryListFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private HistoryListFragment history;

    /** Keeps the values (oldest first) and opens the main screen on the History tab. */
    private void start(final String... values) {
        // Values are saved before the activity is built so its first load sees them; saving oldest
        // first makes the last value the newest.
        final HistoryStore store = new HistoryStore(app);
        for (final String value : values) {
            store.saveValue(value);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        history = (HistoryListFragment) activity.getFragmentManager().findFragmentByTag("HistoryTabFragment");
        // The list fills asynchronously, so start returns only once every saved value is listed.
        waitFor(() -> history.historyList.getCount() == values.length);
    }

    /**
     * Polls at most 500 times, idling the looper and sleeping 10 ms each round, about five seconds
     * in all, then asserts once more so a timeout fails as an assertion.
     */
    private static void waitFor(final BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the wait becomes a test failure.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Booleans are stored with putBoolean and anything else is cast to String; commit writes at
     * once, so the next read sees the value.
     */
    private void pref(final String key, final Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    private String row(final int position) {
        // Title text of the entry at position; position 0 is the newest.
        return ((HistoryItem) history.historyList.getItemAtPosition(position)).getTitleText();
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Calls the long-click listener directly, then picks the action at index choice from the
     * dialog it opens; the actions follow the order in key_func_history.
     */
    private void longPress(final int position, final int choice) {
        final ListView list = history.historyList;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
    }

    /**
     * Presses a button of the newest AlertDialog and idles so what it starts has run.
     */
    private static void answer(final int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private void menu(final int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * Types into the newest AlertDialog's view, which must be an EditText, then presses OK.
     */
    private static void typeAndOk(final String text) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listsNewestFirstWithItsDateAndATapCopies() {
        start("first", "second");
        // second was saved last, so it is the newest and sits at row 0.
        assertEquals("second", row(0));
        // Measuring and laying out creates child views, needed because the date is read from a row
        // on screen.
        history.historyList.measure(0, 0);
        history.historyList.layout(0, 0, 480, 800);
        final String date = ((TextView) history.historyList.getChildAt(0).findViewById(IdRes.historyDateText)).getText().toString();
        // The date shows as four digits, then two-digit month, day, hour, minute and second.
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        history.historyList.performItemClick(null, 1, 0);
        assertEquals("first", clip());
        assertFalse(activity.isFinishing());

        // With key_copyandclose on, a tap copies and then finishes the activity.
        pref("key_copyandclose", true);
        history.historyList.performItemClick(null, 0, 0);
        assertEquals("second", clip());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressOffersTheActionsOfTheSetting() {
        pref("key_func_history", "SHARE,RESERVE,COPY");
        start("first", "second");

        // The actions come in the order of the setting: 0 share, 1 reserve, 2 copy.
        longPress(1, 2);
        assertEquals("first", clip());

        longPress(0, 0);
        // Share starts a chooser wrapping an intent that carries the row's text.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("second", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        longPress(1, 1);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // The new setting applies at the next long press, where the only action copies and closes.
        pref("key_func_history", "COPY_CLOSE");
        longPress(1, 0);
        assertEquals("first", clip());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksFirstKeepsTheOrderAndEmptiesTheClipboardForTheNewest() {
        pref("key_func_history", "DELETE");
        start("first", "second", "third", "fourth");

        longPress(0, 0);
        // Cancelling the confirmation keeps all four entries.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, history.historyList.getCount());

        longPress(0, 0);
        // Deleting the newest entry, fourth, also empties the clipboard.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> history.historyList.getCount() == 3);
        assertEquals("", clip());

        // With key_delete_confirm off, deletion happens without asking; row 1 is now second,
        // leaving third and first in order.
        pref("key_delete_confirm", false);
        longPress(1, 0);
        waitFor(() -> history.historyList.getCount() == 2);
        assertEquals("third", row(0));
        assertEquals("first", row(1));
    }

    @Test
    public void editSavesTheTextInPlace() {
        pref("key_func_history", "EDIT");
        start("first", "second", "third");

        longPress(1, 0);
        // The edit runs in EditHistoryDialog started for result; the test builds it from the
        // captured intent and hands its result back.
        final Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        final EditHistoryDialog edit = Robolectric.buildActivity(EditHistoryDialog.class, started).setup().get();
        assertEquals("second", ((EditText) edit.findViewById(IdRes.editText)).getText().toString());
        ((EditText) edit.findViewById(IdRes.editText)).setText("edited");
        edit.findViewById(IdRes.saveButton).performClick();
        shadowOf(activity).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // The edited entry keeps position 1 and the count stays 3, so editing does not move it to
        // the top.
        waitFor(() -> "edited".equals(row(1)));
        assertEquals("third", row(0));
        assertEquals("first", row(2));
        assertEquals(3, history.historyList.getCount());
    }

    @Test
    public void viewShowsLengthDatesAndATextSizeBar() {
        pref("key_func_history", "VIEW");
        start("first", "second");

        longPress(1, 0);
        final Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        final ViewHistoryActivity view = Robolectric.buildActivity(ViewHistoryActivity.class, started).setup().get();
        final TextView text = view.findViewById(IdRes.editText);
        assertEquals("first", text.getText().toString());
        // "first" has 5 characters.
        assertEquals("5", ((TextView) view.findViewById(IdRes.lengthView)).getText().toString());
        // The store's entry at index 1 supplies the create and update dates the view must show.
        final HistoryItem kept = (HistoryItem) new HistoryStore(app).getAll().get(1);
        assertTrue(((TextView) view.findViewById(IdRes.packageView)).getText().toString().contains(kept.getCreateDate()));
        assertTrue(((TextView) view.findViewById(IdRes.noteView)).getText().toString().contains(kept.getUpdateDate()));

        ((SeekBar) view.findViewById(IdRes.textSizeSeekBar)).setProgress(40);
        // Progress 40 gives a text size of 40 sp: the pixel size divided by scaledDensity comes
        // back to 40.
        assertEquals(40f, text.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void registerIntoAFolderThenTheRegistrationTabShows() {
        final ClipRepository repository = new ClipRepository(app);
        final long folder = repository.addFolder(0, "", "sub", "").getId();
        pref("key_func_history", "REGIST");
        start("first", "second");

        longPress(1, 0);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.au)).setText("title");
        ((Spinner) dialog.findViewById(IdRes.aj)).setSelection(1);
        dialog.findViewById(IdRes.j).performClick();
        // Idles so the registration and the tab switch finish before the repository is read.
        idle();

        // The item is stored in the new folder, with the history text as description and the typed
        // text as name.
        final List<?> items = repository.listItems(folder, "");
        assertEquals(1, items.size());
        assertEquals("first", ((RegistrationData) items.get(0)).getDescription());
        assertEquals("title", ((RegistrationData) items.get(0)).getName());
        // After registering, History is hidden and the registration tab is shown.
        assertTrue(history.isHidden());
        assertFalse(activity.getFragmentManager().findFragmentByTag("RegistTabFragment").isHidden());
    }

    @Test
    public void registerIntoALockedFolderAsksThePasswordFirst() {
        final ClipRepository repository = new ClipRepository(app);
        final long folder = repository.addFolder(0, "", "locked", "").getId();
        // Re-encrypting from an empty password to "pw" locks the folder with that password.
        repository.reencryptFolder(folder, "", "pw");
        pref("key_func_history", "REGIST");
        start("first");

        longPress(0, 0);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(IdRes.aj)).setSelection(1);
        dialog.findViewById(IdRes.j).performClick();
        idle();
        // The history tab stays until the password is given.
        assertFalse(history.isHidden());

        // PasswordActivity runs for result, and its answer is passed back the same way as the edit
        // dialog's.
        final Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        final PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, started).setup().get();
        ((EditText) password.findViewById(IdRes.passwordField)).setText("pw");
        password.findViewById(IdRes.positiveButton).performClick();
        shadowOf(activity).receiveResult(started, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        idle();

        assertEquals(1, repository.listItems(folder, "").size());
        assertTrue(history.isHidden());
    }

    @Test
    public void multiSelectActsOnTheCheckedEntriesOnly() {
        pref("key_combine_separator", "+");
        start("first", "second", "third");

        menu(IdRes.W);
        // With no entry checked, combine only shows a toast and the action mode stays open.
        history.actionMode.getMenu().performIdentifierAction(IdRes.menu_combine, 0);
        idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNotNull(history.actionMode);

        history.historyList.performItemClick(null, 0, 0);
        history.historyList.performItemClick(null, 2, 0);
        history.actionMode.getMenu().performIdentifierAction(IdRes.menu_combine, 0);
        // Combining joins the checked texts newest first with the separator, so rows 0 and 2 give
        // third+first, and the mode then closes.
        assertEquals("third+first", clip());
        assertEquals(null, history.actionMode);
        // With the mode closed, a tap copies again instead of checking.
        history.historyList.performItemClick(null, 1, 0);
        assertEquals("second", clip());

        menu(IdRes.W);
        history.actionMode.getMenu().performIdentifierAction(IdRes.menu_select_all, 0);
        assertEquals(3, history.historyList.getCheckedItemCount());
        history.actionMode.getMenu().performIdentifierAction(IdRes.menu_reserve, 0);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size()); // one at a time out of pro mode

        menu(IdRes.W);
        history.historyList.performItemClick(null, 1, 0);
        history.actionMode.getMenu().performIdentifierAction(IdRes.menu_delete, 0);
        idle();
        // Deleting from the mode asks first; after OK, second is gone and the order of the rest is
        // kept.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> history.historyList.getCount() == 2);
        assertEquals("third", row(0));
        assertEquals("first", row(1));

        menu(IdRes.W);
        history.historyList.performItemClick(null, 0, 0);
        history.historyList.performItemClick(null, 1, 0);
        history.actionMode.getMenu().performIdentifierAction(IdRes.menu_process_selected, 0);
        idle();
        ShadowDialog.getLatestDialog().findViewById(IdRes.j).performClick();
        idle();
        // Both checked entries end up in folder 0 of the repository, and the mode is closed.
        assertEquals(2, new ClipRepository(app).listItems(0, "").size());
        assertEquals(null, history.actionMode);
    }

    @Test
    public void exportThenClearThenImportGivesBackTheSameTexts() throws Exception {
        // more kept than shown: the export writes the shown ones
        new HistoryStore(app).saveValue("oldest");
        // Three are shown here while four are saved.
        pref("key_histor_ymax", "3");
        start("first", "second\nline", "third");
        final File file = new File(app.getCacheDir(), "export/history.base64");

        menu(IdRes.T);
        typeAndOk(file.getPath());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The entry with a newline still takes one line, so three entries give three lines.
        assertEquals(3, Files.readAllLines(file.toPath()).size());
        // The progress dialog shown during export is dismissed by the time the toast appears.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // no file picker answers, so the path is typed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(IdRes.U);
        // A missing file is refused with a toast before anything is loaded.
        typeAndOk(file.getPath() + ".missing");
        assertEquals(app.getString(StringResources.ak), ShadowToast.getTextOfLatestToast());
        // a damaged file leaves the history as it was
        final File damaged = new File(file.getParentFile(), "damaged");
        Files.write(damaged.toPath(), "dGhpcmQ=\nQ\n".getBytes());
        menu(IdRes.U);
        typeAndOk(damaged.getPath());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> app.getString(StringResources.msg_load_failure).equals(ShadowToast.getTextOfLatestToast()));
        // The store still holds three entries, so the failed load changed nothing.
        assertEquals(3, new HistoryStore(app).getAll().size());

        menu(IdRes.N);
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the confirmation the list is empty and the clipboard reads as empty.
        waitFor(() -> history.historyList.getCount() == 0);
        assertEquals("", clip());

        menu(IdRes.U);
        // The path dialog starts with the last path typed, here the damaged file's.
        assertEquals(damaged.getPath(), ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        typeAndOk(file.getPath());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Loading restores the three texts in their former order, with the multi-line one intact.
        waitFor(() -> history.historyList.getCount() == 3);
        assertEquals("third", row(0));
        assertEquals("second\nline", row(1));
        assertEquals("first", row(2));
    }
}
