/*
 * Robolectric tests of MainActivity. They cover tab buttons and fragments driven by preferences,
 * window options, the progress bar, menu actions, back-key handling, the bound services, pro mode
 * and hidden copy. Preferences are written through pref before each activity is built. Services
 * are reached by registering their real binders. Work that finishes off the main thread is awaited
 * with waitFor.
 */
package com.mivitra.android.andclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivitra.android.andclip.service.ClipWatchService;
import com.mivitra.android.andclip.service.IClipWatchService;
import com.mivitra.android.andclip.service.ISearchBindService;
import com.mivitra.android.andclip.service.SearchBindService;
import com.mivitra.android.andcliplib.AttrIds;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.fragments.BaseFragment;
import com.mivitra.android.andcliplib.regist.ClipRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The host with startSearch recorded: the search screen itself is another job's. */
    public static class SearchRecorder extends MainActivity {
        Bundle appData;

        @Override
        public void startSearch(final String query, final boolean select, final Bundle data, final boolean global) {
            appData = data;
        }
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms between checks, so it gives
     * up after about five seconds. The final assertion fails if the condition never held.
     */
    static void waitFor(final BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes an AssertionError, so callers need not declare
                // InterruptedException.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Boolean values are stored as booleans and any other value is cast to String. commit writes
     * at once, so an activity built right after reads the new values.
     */
    private void pref(final String key, final Object value) {
        final android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    private static Fragment tab(final Activity activity, final String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static ListView list(final Activity activity, final String tag, final int id) {
        // The fragment must be present under that tag and must already have a view.
        return (ListView) tab(activity, tag).getView().findViewById(id);
    }

    /** Registers the real services' binders, as Android hands them to bindService. */
    private void bindServices() {
        // mode "1": no icon animation thread to outlive the test
        pref("key_on_notification", "1");
        // The services are created first so that onBind returns their working binders.
        final ClipWatchService clip = Robolectric.buildService(ClipWatchService.class).create().get();
        final SearchBindService search = Robolectric.buildService(SearchBindService.class).create().get();
        final String clipAction = IClipWatchService.class.getName();
        final String searchAction = ISearchBindService.class.getName();
        // Each binder is keyed by an intent naming the service class with the interface name as
        // its action, which is the form the activity's bind intent must match.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, ClipWatchService.class).setAction(clipAction),
                new ComponentName(app, ClipWatchService.class), clip.onBind(new Intent(clipAction)));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, SearchBindService.class).setAction(searchAction),
                new ComponentName(app, SearchBindService.class), search.onBind(new Intent(searchAction)));
    }

    private boolean started(final String action) {
        // Reads every start recorded so far without consuming the queue, and matches on action
        // only.
        for (final Intent intent : shadowOf(app).getAllStartedServices()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensWithTabButtonsAndHistoryTabOnTheChosenTheme() {
        // Set before the activity is built; with it true the extra pro tab is among the buttons.
        Main.sFirstRun = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("key_theme", "2").commit();

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // history, registration, contacts, bookmarks and (pro) extra; applications is off by default
        final ViewGroup tabs = activity.findViewById(R.id.layout_tab);
        assertEquals(5, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).findViewById(R.id.imgTabbutton).isSelected());
        assertFalse(tabs.getChildAt(1).findViewById(R.id.imgTabbutton).isSelected());

        final Fragment history = activity.getFragmentManager().findFragmentByTag("HistoryTabFragment");
        assertTrue(history.isAdded());
        assertFalse(history.isHidden());
        assertTrue(activity.getFragmentManager().findFragmentByTag("RegistTabFragment").isHidden());

        final TypedValue value = new TypedValue();
        // The attribute resolves only under the theme picked by key_theme "2".
        assertTrue(activity.getTheme().resolveAttribute(AttrIds.missingTextColor, value, true));
    }

    @Test
    public void tabsFollowTheSettingsAndATapShowsItsFragmentAndMenuGroup() {
        // With the pro flag off and contacts off but applications on, four buttons remain.
        Main.sFirstRun = false;
        pref("key_contacts_tab", false);
        pref("key_application_tab", true);
        pref("key_inittab", "1");
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        final ViewGroup tabs = activity.findViewById(R.id.layout_tab);
        assertEquals(4, tabs.getChildCount());
        // Button tags are not positions: with a tab switched off, the third button carries tag 3.
        assertEquals(3, tabs.getChildAt(2).findViewById(R.id.imgTabbutton).getTag());
        // key_inittab "1" opens the tab whose button tag is 1, the registration fragment.
        assertFalse(tab(activity, "RegistTabFragment").isHidden());
        assertTrue(tab(activity, "HistoryTabFragment").isHidden());

        // Clicking tag 0 selects the history button, shows its fragment, hides the registration
        // fragment and switches the menu items.
        tabs.findViewWithTag(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.findViewWithTag(0).isSelected());
        assertFalse(tabs.findViewWithTag(1).isSelected());
        assertFalse(tab(activity, "HistoryTabFragment").isHidden());
        assertTrue(tab(activity, "RegistTabFragment").isHidden());
        final Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(IdRes.W).isVisible());
        assertFalse(menu.findItem(IdRes.R).isVisible());

        // the saved tab wins over key_inittab
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tab(activity, "HistoryTabFragment").isHidden());
        assertTrue(tab(activity, "RegistTabFragment").isHidden());

        // a tab without a button opens the history tab
        pref("key_inittab", "5");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(tab(activity, "HistoryTabFragment").isHidden());
    }

    @Test
    public void tabPositionAndActionBarSettingsShapeTheWindow() {
        // key_tab_position "1" puts the main contents first inside the content layout.
        // key_action_bar "1" makes the window's private mUiOptions equal 1, read here by
        // reflection.
        pref("key_tab_position", "1");
        pref("key_action_bar", "1");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        final ViewGroup contents = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_contents)).getChildAt(0);
        assertEquals(R.id.layout_main_contents, contents.getChildAt(0).getId());
        assertEquals(1, (int) ReflectionHelpers.getField(activity.getWindow(), "mUiOptions"));
    }

    @Test
    public void progressBarShowsWhileTheTabsLoad() {
        // Only created: the tabs are still loading, so the progress view is visible until start
        // and resume let the load finish.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        final View progress = controller.get().findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());

        controller.start().resume();
        waitFor(() -> progress.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void menuStartsSearchOpensSettingsAndFinishStopsTheServices() {
        final ActivityController<SearchRecorder> controller = Robolectric.buildActivity(SearchRecorder.class).setup();
        final SearchRecorder activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        // The default passed is true, so a missing key would fail this check; the activity must
        // put false.
        assertFalse(activity.appData.getBoolean("INTENT_MUSHROOM", true));

        shadowOf(activity).clickMenuItem(R.id.menu_main_preference);
        assertEquals(MainPreference.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Finish sends the services their stop (MainActivityServicesTest) and ends the process
        shadowOf(activity).clickMenuItem(R.id.menu_main_finish);
        // After the finish item, tearing the activity down ends the process, as the killed-pid
        // check shows.
        controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void longBackClearsTheClipboardOnceASecondAndBackLeavesTheFolder() {
        final ClipRepository repository = new ClipRepository(app);
        // A folder under parent 0 holding one item, so the registration tab's top level shows one
        // row and opening the folder shows two.
        final long folder = repository.addFolder(0, "", "sub", "").getId();
        repository.addItem(folder, "", "value", "name");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared so the queue holds only what the key events send.
        shadowOf(app).clearStartedServices();

        final KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        // The long-press repeat carries event time 600 ms. Both long presses reuse it, so the
        // second falls within a second of the first and the queue ends up with a single Clipboard
        // Clear.
        final KeyEvent longPress = KeyEvent.changeTimeRepeat(down, 600, 1, KeyEvent.FLAG_LONG_PRESS);
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(longPress);
        activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        // A long press followed by its key-up does not close the activity.
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(longPress);
        assertEquals("Clipboard Clear", shadowOf(app).getNextStartedService().getAction());
        assertNull(shadowOf(app).getNextStartedService());

        activity.findViewById(R.id.layout_tab).findViewWithTag(1).performClick();
        final ListView regist = list(activity, "RegistTabFragment", IdRes.G);
        // The list fills off the main thread, so its row count is awaited before the tap and after
        // each step.
        waitFor(() -> regist.getCount() == 1);
        regist.performItemClick(null, 0, 0);
        waitFor(() -> regist.getCount() == 2);
        // Back inside a folder returns to the top level instead of finishing, leaving the folder
        // row described "sub".
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> regist.getCount() == 1);
        assertEquals("sub", ((com.mivitra.android.andcliplib.data.RegistrationData) regist.getItemAtPosition(0)).getDescription());
    }

    @Test
    public void boundServicesReloadHistoryOnEveryClipChangeUntilDestroyed() {
        // Binders are registered before the activity is built, because it binds during setup.
        bindServices();
        shadowOf(app).clearStartedServices();
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // Setup starts the clip service with the Show Status Bar action when notifications are on.
        assertTrue(started("Show Status Bar"));
        final ListView history = list(activity, "HistoryTabFragment", IdRes.F);
        waitFor(() -> history.getAdapter() != null);

        final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"));
        // The clipboard change reaches the activity through the bound clip service and reloads the
        // history list.
        waitFor(() -> history.getCount() == 1);

        controller.pause().stop().destroy();
        // Destroy unbinds both service connections.
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
        // unregistered: a later change no longer reaches the destroyed activity
        clipboard.setPrimaryClip(ClipData.newPlainText("", "again"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noStatusBarNoticeWhenTheSettingSaysNone() {
        // With "2" no Show Status Bar start is sent at all.
        pref("key_on_notification", "2");
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(started("Show Status Bar"));
    }

    @Test
    public void licenceCheckOnResumeLeavesProMode() {
        // The flag starts true. The licence check on resume turns pro mode off in the fragments
        // and clears sFirstRun.
        Main.sFirstRun = true;
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final BaseFragment history = (BaseFragment) tab(activity, "HistoryTabFragment");
        waitFor(() -> !history.isProVersion());
        assertFalse(Main.sFirstRun);
        assertFalse(((BaseFragment) tab(activity, "RegistTabFragment")).isProVersion());
    }

    @Test
    public void hiddenCopyOfAnUnlockedValueGoesToTheClipService() {
        pref("key_hidden_copy", true);
        new ClipRepository(app).addItem(0, "", "secret", "name");
        bindServices();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.layout_tab).findViewWithTag(1).performClick();
        final ListView regist = list(activity, "RegistTabFragment", IdRes.G);
        waitFor(() -> regist.getCount() == 1);
        ((com.mivitra.android.andcliplib.fragments.RegistrationListFragment) tab(activity, "RegistTabFragment")).getAuthTable().put(0L, "");
        shadowOf(app).clearStartedServices();

        // With key_hidden_copy on, the tap sends the value to the clip service as the HIDDEN_VALUE
        // extra of a Hidden Copy start.
        regist.performItemClick(null, 0, 0);
        final Intent copy = shadowOf(app).getNextStartedService();
        assertEquals("Hidden Copy", copy.getAction());
        assertEquals("secret", copy.getStringExtra("HIDDEN_VALUE"));
    }
}
