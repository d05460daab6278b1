/*
 * Drives the registration tab of MainActivity end to end under Robolectric: each test seeds
 * folders and values through ClipRepository, then acts through menu items, taps, long-press
 * dialogs and the activities the fragment starts for a result, and checks the list rows,
 * clipboard, notifications and stored data. The helpers share the activity, fragment and
 * repository set up before each test. Most helpers call settle first, so that positions and rows
 * refer to the list after the fragment's background loads have delivered. Results from started
 * activities never arrive by themselves: each test builds the target activity from the captured
 * intent and hands its result back with receiveResult.
 */
package com.mivitra.android.andcliplib.fragments;

import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertFontSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivitra.android.andclip.MainActivity;
import com.mivitra.android.andclip.R;
import com.mivitra.android.andcliplib.DrawableIds2;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.activity.CreateRegistItemDialog;
import com.mivitra.android.andcliplib.activity.EditRegistDialog;
import com.mivitra.android.andcliplib.activity.PasswordActivity;
import com.mivitra.android.andcliplib.activity.ReplaceActivity;
import com.mivitra.android.andcliplib.activity.ViewRegistActivity;
import com.mivitra.android.andcliplib.common.ValueHolder;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.andcliplib.history.HistoryStore;
import com.mivitra.android.andcliplib.regist.ClipRepository;
import com.mivitra.android.andcliplib.regist.RegistrationDatabase;
import com.mivitra.android.util.AppUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Registration tab as the app joins it: MainActivity, its tab button, the fragment's menu,
 * taps, long-press menus, dialogs and the activities it starts for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationListFragmentTest {

    private MainActivity activity;
    private RegistrationListFragment fragment;
    private ClipRepository repository;

    @Before
    public void openRegistrationTab() throws Exception {
        // The font size is stored before the activity is built so the rows are inflated with it;
        // copiesOnTap later expects size 30 on every title.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_fontsize", "30").commit();
        // The repository is created after the activity exists because it needs a Context; it
        // writes to the same store the fragment reads.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        repository = new ClipRepository(activity);
        ((ViewGroup) activity.findViewById(R.id.layout_tab)).getChildAt(1)
                .findViewById(R.id.imgTabbutton).performClick();
        // The fragment is looked up by its tag after the tab button click, and the looper is idled
        // so its view and first load are in place before any test runs.
        fragment = (RegistrationListFragment) activity.getFragmentManager().findFragmentByTag("RegistTabFragment");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Settles the registration fragment; the static overload also serves the history fragment.
     */
    private void settle() throws InterruptedException {
        settle(fragment);
    }

    /** Runs the fragment's loaders (AsyncTask threads) until every one has delivered. */
    private static void settle(final Fragment fragment) throws InterruptedException {
        // Gives up after 500 rounds of about 10 ms, so roughly five seconds, and fails rather than
        // letting a test read stale rows.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean running = false;
            for (int id = 1; id <= 6; id++) {
                // A loader counts as still running while getLoader returns it for any id from 1 to
                // 6; the loop ends only once all six are gone.
                running |= fragment.getLoaderManager().getLoader(id) != null;
            }
            if (!running) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("loaders did not finish");
    }

    /**
     * Joins the description of every row with commas, so a folder view reads like "../,inside",
     * where the first row is the entry for going up.
     */
    private String rows() throws InterruptedException {
        settle();
        final ListView list = fragment.listView;
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((RegistrationData) list.getItemAtPosition(i)).getDescription());
        }
        return sb.toString();
    }

    /**
     * Returns the text the tests compare with the current folder path, "/" at the root and "/work"
     * inside that folder.
     */
    private String path() {
        return ((TextView) fragment.getView().findViewById(IdRes.B)).getText().toString();
    }

    private void tap(final int position) throws InterruptedException {
        settle();
        // Clicks the row without a view and with id 0; the fragment must act on the position
        // alone.
        fragment.listView.performItemClick(null, position, 0);
    }

    private View row(final int position) throws Exception {
        settle();
        // Passing a null convertView makes the adapter inflate and bind a fresh row, so its icon
        // and title show the current state rather than a recycled one.
        return fragment.listView.getAdapter().getView(position, null, fragment.listView);
    }

    private int icon(final int position) throws Exception {
        // Returns the resource id the row's icon drawable was built from, which the tests compare
        // with DrawableIds2 constants.
        return shadowOf(((ImageView) row(position).findViewById(IdRes.iconImage)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the text of the first item in the primary clip, the value the last copy action put
     * there.
     */
    private String clip() {
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A locked folder asks for its password; PasswordActivity's answer goes back to the list. */
    private void unlock(final String password) {
        // This consumes the next activity started for a result, so it must follow the action that
        // asked for the password and nothing else may be started in between.
        final Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PasswordActivity.class.getName(), request.getComponent().getClassName());
        final PasswordActivity check = Robolectric.buildActivity(PasswordActivity.class, request).setup().get();
        ((EditText) check.findViewById(IdRes.passwordField)).setText(password);
        check.findViewById(IdRes.positiveButton).performClick();
        // Feeding PasswordActivity's own result code and data back to MainActivity lets the
        // fragment react as it would after a real password entry.
        shadowOf(activity).receiveResult(request, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
    }

    /**
     * Calls the long-click listener directly, then idles so the menu dialog is shown, and returns
     * its labels so tests can check which actions are offered at that position.
     */
    private CharSequence[] longPress(final int position) throws Exception {
        settle();
        fragment.listView.getOnItemLongClickListener().onItemLongClick(fragment.listView, null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    private void choose(final int position, final int label) throws Exception {
        // Looks the action up by its label rather than by index, because the menu's entries change
        // with the row; the assert fails with the label when it is missing.
        final int index = Arrays.asList(longPress(position)).indexOf(activity.getString(label));
        assertTrue(activity.getString(label), index >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the newest alert dialog, as used after delete and import.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a folder straight from the repository, bypassing the list; the brackets keep each
     * entry visible even when its description is empty, so "[][]" means two entries.
     */
    private String values(final long folder) {
        final StringBuilder sb = new StringBuilder();
        for (final Object item : repository.listItems(folder, "")) {
            sb.append('[').append(((RegistrationData) item).getDescription()).append(']');
        }
        return sb.toString();
    }

    /**
     * Both password fields get the same text so the confirmation check passes before the dialog's
     * button is clicked.
     */
    private void setPassword(final int position, final String password) throws Exception {
        choose(position, StringResources.menu_set_password);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.edit_password)).setText(password);
        ((EditText) dialog.findViewById(IdRes.edit_password_confirm)).setText(password);
        dialog.findViewById(IdRes.j).performClick();
    }

    /**
     * Needs an open action mode; actionMode is null after combine or delete finishes, and calling
     * this then throws.
     */
    private void act(final int action) {
        fragment.actionMode.getMenu().performIdentifierAction(action, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String toast() {
        // Idles first because a toast posted to the main looper is not recorded until the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String target(final Spinner targets, final int position) {
        // Spinner items wrap a RegistrationEntry in a ValueHolder; the alias is the folder path
        // shown as a target, such as "/Alpha".
        return ((RegistrationEntry) ((ValueHolder) targets.getItemAtPosition(position)).getValue()).getAlias();
    }

    @Test
    public void browsesFoldersAndValuesInTheChosenOrderAndGoesUp() throws Exception {
        // One folder, three root values added in the order beta, gamma, alpha, and one value
        // inside the folder, so each order choice gives a distinct row sequence.
        final long work = repository.addFolder(0, "", "work", "w").getId();
        repository.addItem(0, "", "beta", "b");
        repository.addItem(0, "", "gamma", "c");
        repository.addItem(0, "", "alpha", "a");
        repository.addItem(work, "", "inside", "i");

        shadowOf(activity).clickMenuItem(IdRes.ab);
        // In every order the folder stays first and only the values are rearranged.
        assertEquals("work,alpha,beta,gamma", rows());
        shadowOf(activity).clickMenuItem(IdRes.ac);
        assertEquals("work,gamma,beta,alpha", rows());
        shadowOf(activity).clickMenuItem(IdRes.Z);
        assertEquals("work,alpha,gamma,beta", rows());
        // The last order choice is written to preferences under key_regist_order, so it outlasts
        // the fragment.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("key_regist_order", 0));
        shadowOf(activity).clickMenuItem(IdRes.aa);
        assertEquals("work,beta,gamma,alpha", rows());
        assertEquals("/", path());

        // Tapping a folder opens it: the up entry comes first and the path shows the folder.
        tap(0);
        assertEquals("../,inside", rows());
        assertEquals("/work", path());
        // Tapping the up entry returns to the root in the order that was in effect before.
        tap(0);
        assertEquals("work,beta,gamma,alpha", rows());

        tap(0);
        // Settles the load of the opened folder so that Back acts on the folder view and not on a
        // load still in progress.
        rows();
        // Back returns true and climbs one level instead of leaving the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("work,beta,gamma,alpha", rows());
        assertEquals("/", path());
    }

    @Test
    public void createsAValueThroughItsDialogAndAFolderWithPasswordAndHint() throws Exception {
        shadowOf(activity).clickMenuItem(IdRes.R);
        // The create menu item starts CreateRegistItemDialog for a result; the dialog is built
        // from that same intent so its result matches the request.
        final Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        final CreateRegistItemDialog dialog = Robolectric.buildActivity(CreateRegistItemDialog.class, request).setup().get();
        // With empty fields the positive button only shows the empty-input toast; the dialog stays
        // open for a second try.
        dialog.findViewById(IdRes.positiveButton).performClick();
        assertEquals(activity.getString(StringResources.msg_empty_input), toast());
        ((EditText) dialog.findViewById(IdRes.createNameField)).setText("the text");
        ((EditText) dialog.findViewById(IdRes.createDescField)).setText("its name");
        dialog.findViewById(IdRes.positiveButton).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        // The createNameField text becomes the row's description and the createDescField text
        // becomes its name.
        assertEquals("the text", rows());
        assertEquals("its name", ((RegistrationData) fragment.listView.getItemAtPosition(0)).getName());

        shadowOf(activity).clickMenuItem(IdRes.Q);
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog folderDialog = ShadowDialog.getLatestDialog();
        ((EditText) folderDialog.findViewById(IdRes.au)).setText("safe");
        ((EditText) folderDialog.findViewById(IdRes.ax)).setText("secret");
        ((EditText) folderDialog.findViewById(IdRes.ar)).setText("other");
        ((EditText) folderDialog.findViewById(IdRes.at)).setText("the usual");
        folderDialog.findViewById(IdRes.j).performClick();
        // Differing texts in the two password fields are refused with the mismatch toast and no
        // folder is created.
        assertEquals(activity.getString(StringResources.msg_password_mismatch), toast());
        ((EditText) folderDialog.findViewById(IdRes.ax)).setText("secret");
        ((EditText) folderDialog.findViewById(IdRes.ar)).setText("secret");
        folderDialog.findViewById(IdRes.j).performClick();
        // The new folder is listed before the value created earlier, as folders always are here.
        assertEquals("safe,the text", rows());
        final RegistrationData folder = (RegistrationData) fragment.listView.getItemAtPosition(0);
        assertEquals("the usual", folder.getName());
        // The stored hash is md5 of the password salted with the folder's own salt, so equal
        // passwords in two folders do not share a hash.
        assertEquals(AppUtils.md5(AppUtils.hashWithSalt("secret", folder.getSalt())), folder.getPasswordHash());
    }

    @Test
    public void copiesOnTapAndOpensALockedFolderWithItsPasswordShowingValuesDecrypted() throws Exception {
        final RegistrationEntry safe = repository.addFolder(0, "pw", "safe", "");
        // The value is stored under the salted password, giving a locked folder whose content
        // cannot be read without it.
        repository.addItem(safe.getId(), AppUtils.hashWithSalt("pw", safe.getSalt()), "hidden text", "n");
        repository.addFolder(0, "", "open", "");
        repository.addItem(0, "", "plain value", "");
        shadowOf(activity).clickMenuItem(IdRes.aa);
        assertEquals("safe,open,plain value", rows());
        // Before unlocking, a locked folder shows folderMissingIcon while a folder without a
        // password shows folderIcon.
        assertEquals(DrawableIds2.folderMissingIcon, icon(0));
        assertEquals(DrawableIds2.folderIcon, icon(1));
        assertEquals(DrawableIds2.itemIcon, icon(2));
        assertFontSize(30, fragment.listView, IdRes.titleText);

        // Tapping a value copies its description to the clipboard.
        tap(2);
        assertEquals("plain value", clip());

        tap(0);
        unlock("pw");
        assertEquals("../,hidden text", rows());
        // The same entry read from the repository with an empty second argument has an empty
        // description, so the readable "hidden text" in the list comes from the unlock.
        assertEquals("", ((RegistrationData) repository.listItems(safe.getId(), "").get(0)).getDescription());
        // Values in a locked folder use itemMaskedIcon even after it is opened.
        assertEquals(DrawableIds2.itemMaskedIcon, icon(1));

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("key_regist_secret_hidden", true).putBoolean("key_hidden_copy", true).commit();
        shadowOf(activity).clickMenuItem(IdRes.aa);
        // With key_regist_secret_hidden set, the title shows sixteen asterisks in place of the
        // value.
        assertEquals("****************", ((TextView) row(1).findViewById(IdRes.titleText)).getText().toString());
        // Clearing started services first makes getNextStartedService return the one started by
        // the next tap.
        shadowOf(activity.getApplication()).clearStartedServices();
        tap(1);
        // With key_hidden_copy set, the value goes to a service as the HIDDEN_VALUE extra of a
        // "Hidden Copy" intent, and the clipboard still holds the earlier "plain value".
        final Intent copy = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("Hidden Copy", copy.getAction());
        assertEquals("hidden text", copy.getStringExtra("HIDDEN_VALUE"));
        assertEquals("plain value", clip());

        tap(0);
        // Back at the root the folder shows folderPresentIcon, so the unlock is remembered after
        // leaving the folder.
        assertEquals(DrawableIds2.folderPresentIcon, icon(0));
    }

    @Test
    public void longPressActionsOnValues() throws Exception {
        repository.addItem(0, "", "one", "n1");
        repository.addItem(0, "", "two", "n2");
        repository.addItem(0, "", "three", "n3");
        shadowOf(activity).clickMenuItem(IdRes.aa);

        // The copy-tag action copies the row's name, n2, not its text.
        choose(1, StringResources.menu_copy_tag_regist);
        assertEquals("n2", clip());
        // The first row offers no up action and the last offers no down action.
        assertFalse(Arrays.asList(longPress(0)).contains(activity.getString(StringResources.menu_up)));
        assertFalse(Arrays.asList(longPress(2)).contains(activity.getString(StringResources.menu_down)));
        // Up and down swap neighbouring rows: up on row 1 gives "two,one,three" and down on row 0
        // restores it.
        choose(1, StringResources.menu_up);
        assertEquals("two,one,three", rows());
        choose(0, StringResources.menu_down);
        assertEquals("one,two,three", rows());

        shadowOf(activity).clickMenuItem(IdRes.ab);
        // Under the other order row 1 offers no down action; the test switches back before
        // continuing.
        assertFalse(Arrays.asList(longPress(1)).contains(activity.getString(StringResources.menu_down)));
        shadowOf(activity).clickMenuItem(IdRes.aa);

        choose(1, StringResources.menu_view);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        final ViewRegistActivity view = Robolectric.buildActivity(ViewRegistActivity.class, request).setup().get();
        // ViewRegistActivity receives the chosen row through the intent and shows its text and
        // name.
        assertEquals("two", ((TextView) view.findViewById(IdRes.regist_text)).getText().toString());
        assertEquals("n2", ((TextView) view.findViewById(IdRes.regist_name)).getText().toString());

        choose(1, StringResources.menu_edit);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        final EditRegistDialog edit = Robolectric.buildActivity(EditRegistDialog.class, request).setup().get();
        final EditText text = edit.findViewById(IdRes.editText);
        edit.findViewById(IdRes.convertButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 2 of the convert list turns "two" into "TWO", and the fill button then puts back
        // "two".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("TWO", text.getText().toString());
        edit.findViewById(IdRes.fillButton).performClick();
        assertEquals("two", text.getText().toString());
        text.setText("deux");
        ((EditText) edit.findViewById(IdRes.editNameField)).setText("n2b");
        edit.findViewById(IdRes.saveButton).performClick();
        // The save result is handed back like any other started-for-result activity; the row keeps
        // its position with the new text and name.
        shadowOf(activity).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("one,deux,three", rows());
        assertEquals("n2b", ((RegistrationData) fragment.listView.getItemAtPosition(1)).getName());

        choose(1, StringResources.menu_reserve);
        final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reserving posts a notification whose content intent carries the value as RESERVE_TEXT.
        assertEquals("deux", shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getStringExtra("RESERVE_TEXT"));

        choose(0, StringResources.menu_delete);
        // Delete acts only after the confirmation dialog's positive button.
        confirm();
        assertEquals("deux,three", rows());

        choose(0, StringResources.menu_share);
        // Share goes through the system chooser instead of starting a target directly.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        choose(1, StringResources.menu_copy_close);
        assertEquals("three", clip());
        // The copy-and-close action copies "three" and then finishes MainActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressActionsOnFolders() throws Exception {
        // Folder A holds folder B and value a1, and C and v sit at the root, so the move targets
        // shown later can be counted.
        final long a = repository.addFolder(0, "", "A", "").getId();
        repository.addFolder(a, "", "B", "");
        repository.addFolder(0, "", "C", "");
        repository.addItem(a, "", "a1", "");
        repository.addItem(0, "", "v", "");
        shadowOf(activity).clickMenuItem(IdRes.aa);

        choose(0, StringResources.menu_edit);
        final Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        final EditRegistDialog edit = Robolectric.buildActivity(EditRegistDialog.class, request).setup().get();
        edit.findViewById(IdRes.convertButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For a folder, item 0 of the convert list starts ReplaceActivity from EditRegistDialog,
        // and its result goes back to the edit dialog before the save result goes back to the
        // activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        final Intent replaceRequest = shadowOf(edit).getNextStartedActivityForResult().intent;
        final ReplaceActivity replace = Robolectric.buildActivity(ReplaceActivity.class, replaceRequest).setup().get();
        ((EditText) replace.findViewById(IdRes.replace_before)).setText("A");
        ((EditText) replace.findViewById(IdRes.replace_after)).setText("Alpha");
        replace.findViewById(IdRes.positiveButton).performClick();
        shadowOf(edit).receiveResult(replaceRequest, shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
        edit.findViewById(IdRes.saveButton).performClick();
        shadowOf(activity).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Replacing "A" with "Alpha" renames the folder; the root still lists folders first.
        assertEquals("Alpha,C,v", rows());

        setPassword(0, "pw");
        assertEquals("Alpha,C,v", rows());
        assertEquals(DrawableIds2.folderMissingIcon, icon(0));
        // Once the password is set, the folder's value reads back from the repository with an
        // empty description.
        assertEquals("[]", values(a));

        choose(2, StringResources.menu_move);
        Spinner targets = ShadowDialog.getLatestDialog().findViewById(IdRes.aj);
        // Moving v offers two target folders, with "/Alpha" first.
        assertEquals(2, targets.getCount());
        assertEquals("/Alpha", target(targets, 0));
        ShadowDialog.getLatestDialog().findViewById(IdRes.j).performClick();
        // The target is locked, so the move first asks for its password; afterwards the list shows
        // the target folder with B, a1 and the moved v.
        unlock("pw");
        assertEquals("../,B,a1,v", rows());
        assertEquals("[][]", values(a));

        tap(0);
        choose(0, StringResources.menu_move);
        targets = ShadowDialog.getLatestDialog().findViewById(IdRes.aj);
        // Inside Alpha, the move dialog for B offers one target, "/C".
        assertEquals(1, targets.getCount());
        assertEquals("/C", target(targets, 0));
        ShadowDialog.getLatestDialog().findViewById(IdRes.b).performClick();

        // Removing the password of a folder unlocked earlier needs no second password entry and
        // stores its values readable again.
        choose(0, StringResources.menu_remove_password);
        assertEquals("[a1][v]", values(a));
        assertEquals(DrawableIds2.folderIcon, icon(0));
        setPassword(0, "pw2");
        // After a new password is set, removing it asks for that password again.
        choose(0, StringResources.menu_remove_password);
        unlock("pw2");
        assertEquals("[a1][v]", values(a));

        // The reserve action is offered for a folder only once PRO_VER is true in the fragment's
        // arguments.
        assertFalse(Arrays.asList(longPress(0)).contains(activity.getString(StringResources.menu_reserve)));
        fragment.getArguments().putBoolean("PRO_VER", true);
        choose(0, StringResources.menu_reserve);
        // Reserving the folder leaves two notifications.
        assertEquals(2, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        choose(0, StringResources.menu_delete);
        confirm();
        assertEquals("C", rows());
        // Deleting Alpha also removes B, a1 and the v moved into it, leaving one folder, C, and no
        // registrations.
        assertEquals(1, new RegistrationDatabase(activity).loadFolders().size());
        assertEquals(0, new RegistrationDatabase(activity).loadRegistrations().size());
    }

    @Test
    public void multiSelectCombinesMovesReservesAndDeletes() throws Exception {
        repository.addFolder(0, "", "F", "");
        repository.addItem(0, "", "one", "");
        repository.addItem(0, "", "two", "");
        repository.addItem(0, "", "three", "");
        // Combined values are joined with the separator stored under key_combine_separator.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("key_combine_separator", "+").commit();
        shadowOf(activity).clickMenuItem(IdRes.aa);
        rows();

        // While the action mode is open, taps select rows instead of copying them.
        shadowOf(activity).clickMenuItem(IdRes.X);
        tap(1);
        tap(2);
        act(IdRes.actionCombine);
        // Combining the two selected rows copies "one+two" in row order and closes the action
        // mode.
        assertEquals("one+two", clip());
        assertNull(fragment.actionMode);
        // With the action mode closed, a tap copies again.
        tap(3);
        assertEquals("three", clip());

        fragment.getArguments().putBoolean("PRO_VER", true);
        shadowOf(activity).clickMenuItem(IdRes.X);
        act(IdRes.actionSelectAll);
        // Select-all over four rows followed by the notification action leaves four notifications.
        act(IdRes.actionNotification);
        assertEquals(4, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());

        shadowOf(activity).clickMenuItem(IdRes.X);
        tap(3);
        act(IdRes.actionCopy);
        ShadowDialog.getLatestDialog().findViewById(IdRes.j).performClick();
        // After the copy action with the dialog's button pressed, the list shows folder F with
        // "three" in it.
        assertEquals("../,three", rows());
        tap(0);
        // Back at the root "three" is no longer listed, so it now lives only in F.
        assertEquals("F,one,two", rows());

        shadowOf(activity).clickMenuItem(IdRes.X);
        tap(1);
        tap(2);
        act(IdRes.actionDelete);
        confirm();
        assertEquals("F", rows());
        // Deleting the selection after confirmation also ends the action mode.
        assertNull(fragment.actionMode);
    }

    @Test
    public void registersHistoryEntriesIntoALockedFolderAfterItsPassword() throws Exception {
        final long safe = repository.addFolder(0, "pw", "safe", "").getId();
        new HistoryStore(activity).saveValue("from history");
        final ViewGroup tabs = activity.findViewById(R.id.layout_tab);
        // The history tab is the first tab; switching to it creates the history fragment, which is
        // then reloaded and settled like the registration list.
        tabs.getChildAt(0).findViewById(R.id.imgTabbutton).performClick();
        final Fragment history = activity.getFragmentManager().findFragmentByTag("HistoryTabFragment");
        ((HistoryListFragment) history).reload();
        settle(history);
        final ListView list = history.getView().findViewById(IdRes.F);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The regist entry is found by its label in the history row's long-press menu.
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(activity.getString(StringResources.menu_regist)));
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.au)).setText("title");
        final Spinner folders = dialog.findViewById(IdRes.aj);
        // Position 1 of the folder spinner is the locked folder; choosing it makes saving ask for
        // the password.
        assertEquals("/safe", target(folders, 1));
        folders.setSelection(1);
        dialog.findViewById(IdRes.j).performClick();
        unlock("pw");
        shadowOf(Looper.getMainLooper()).idle();
        // After the unlock the registration tab is shown again, opened inside the locked folder
        // with the new value named "title".
        assertFalse(fragment.isHidden());
        assertEquals("../,from history", rows());
        assertEquals("title", ((RegistrationData) fragment.listView.getItemAtPosition(1)).getName());
        // The stored value reads back from the repository with an empty description.
        assertEquals("[]", values(safe));
    }

    @Test
    public void exportsEverythingAndImportsItBackAtTheRootWithFoldersLockedAgain() throws Exception {
        final RegistrationEntry safe = repository.addFolder(0, "pw", "safe", "");
        repository.addItem(safe.getId(), AppUtils.hashWithSalt("pw", safe.getSalt()), "secret", "");
        repository.addItem(0, "", "keep", "");
        shadowOf(activity).clickMenuItem(IdRes.aa);
        tap(0);
        unlock("pw");
        assertEquals("../,secret", rows());
        // The auth table is captured while the folder is unlocked so the test can check the same
        // map instance after import.
        final Map shared = fragment.getAuthTable();

        final File file = new File(Environment.getExternalStorageDirectory(), "backup/regist.bin");
        shadowOf(activity).clickMenuItem(IdRes.S);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(file.getPath());
        confirm();
        // Export runs on a loader, so the test settles before looking at the toast and the file.
        settle();
        assertEquals(activity.getString(StringResources.exportSucceeded), toast());
        assertTrue(file.exists());
        // This value is added after the export, so the import must drop it.
        repository.addItem(0, "", "added later", "");

        shadowOf(activity).clickMenuItem(IdRes.V);
        final Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file picker opens at the path last exported to.
        assertEquals(file.getPath(), pick.getData().getPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        settle();
        assertEquals(activity.getString(StringResources.importSucceeded), toast());
        // Import replaces the contents: the value added later is gone, and the list returns to the
        // root.
        assertEquals("safe,keep", rows());
        assertEquals("/", path());
        // The auth table is emptied in place, not replaced, so the imported folder is locked again
        // and shows folderMissingIcon.
        assertTrue(shared.isEmpty());
        assertSame(shared, fragment.getAuthTable());
        assertEquals(DrawableIds2.folderMissingIcon, icon(0));
    }
}
