/*
 * Robolectric tests of SearchActivity as it is launched from a caller's search dialog. setUp seeds
 * two history values and one registration item and registers the SearchBindService binder for any
 * bind. search builds the ACTION_SEARCH intent that the system would send. A tap's result travels
 * as a started-service intent, which deliverToRelay hands to the relay. The relay calls back into
 * the bound caller activity.
 */
package com.mivitra.android.andclip;

import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertFontSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivitra.android.andclip.service.ISearchBindService;
import com.mivitra.android.andclip.service.SearchBindService;
import com.mivitra.android.andcliplib.DrawableIds2;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.data.ListEntry;
import com.mivitra.android.andcliplib.history.HistoryStore;
import com.mivitra.android.andcliplib.regist.ClipRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Application app;
    private SearchBindService relay;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run on the calling thread, so a search completes within the looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Main.sFirstRun = false;
        app = RuntimeEnvironment.getApplication();
        // "apple" matches "green apple" and "apple pie recipe" but not "banana".
        new HistoryStore(app).saveValue("green apple");
        new HistoryStore(app).saveValue("banana");
        new ClipRepository(app).addItem(0, null, "apple pie recipe", "dessert");
        // MainActivity binds the search relay; Android would hand it the service's binder
        relay = Robolectric.buildService(SearchBindService.class).create().get();
        // Registered by component alone, so every bind to SearchBindService gets this relay's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SearchBindService.class),
                relay.onBind(new Intent(ISearchBindService.class.getName())));
    }

    /** The search a caller's search dialog starts: its default searchable activity with the query. */
    private ActivityController<SearchActivity> search(final ComponentName caller, final String query, final boolean mushroom) throws Exception {
        // Reads the caller's default_searchable meta-data and asserts that an in-package
        // ACTION_SEARCH resolves to the same activity. It then adds the query and an APP_DATA
        // bundle carrying INTENT_MUSHROOM.
        final String searchable = app.getPackageManager().getActivityInfo(caller,
                PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
        final Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName());
        assertEquals(searchable, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        final Bundle appData = new Bundle();
        appData.putBoolean("INTENT_MUSHROOM", mushroom);
        intent.setClassName(app, searchable).putExtra(SearchManager.QUERY, query)
                .putExtra(SearchManager.APP_DATA, appData);
        final ActivityController<SearchActivity> activity = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView results(final SearchActivity activity) {
        return activity.findViewById(R.id.list_search);
    }

    /** Hands what the search activity sent to the relay service, as Android would. */
    private void deliverToRelay(final String action) {
        // Pops the next started-service intent, asserts its action and passes it to the relay's
        // onStartCommand; the idle lets the relay's callback reach the caller.
        final Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(action, sent.getAction());
        relay.onStartCommand(sent, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMushroomPickReturnsExactlyTheTextToTheInputMethod() throws Exception {
        final Intent mushroom = new Intent("com.adamrocker.android.simeji.ACTION_INTERCEPT")
                .addCategory("com.adamrocker.android.simeji.REPLACE");
        final MushActivity caller = Robolectric.buildActivity(MushActivity.class, mushroom).setup().get();
        shadowOf(app).clearStartedServices();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_fontsize", "30").commit();

        final SearchActivity activity = search(caller.getComponentName(), "apple", caller.isEnabled()).get();
        final ListView list = results(activity);
        // Two matches: the history value at position 0 and the registration item at position 1.
        assertEquals(2, list.getCount());
        assertFontSize(30, list, IdRes.z);
        final ImageView icon = list.getAdapter().getView(1, null, list).findViewById(IdRes.v);
        assertEquals(DrawableIds2.n, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("apple pie recipe", ((ListEntry) list.getItemAtPosition(1)).getTitle());

        // The tap finishes the search activity and sends Replace Text. The relay hands it to the
        // caller, which returns the text with RESULT_OK and finishes.
        list.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        deliverToRelay("SearchBind Replace Text");
        assertEquals(Activity.RESULT_OK, shadowOf(caller).getResultCode());
        assertEquals("apple pie recipe", shadowOf(caller).getResultIntent().getStringExtra("replace_key"));
        assertTrue(caller.isFinishing());

        // the query was kept as a recent suggestion
        final Uri suggestions = Uri.parse("content://com.mivitra.android.andclip/suggestions");
        // The suggestion is written off the main thread, so the provider is polled up to 500 times
        // at 10 ms intervals. The test returns at the first row and fails after that.
        for (int i = 0; i < 500; i++) {
            try (Cursor c = app.getContentResolver().query(suggestions, null, null, null, null)) {
                if (c.moveToFirst()) {
                    assertEquals("apple", c.getString(c.getColumnIndexOrThrow("query")));
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no recent suggestion saved");
    }

    @Test
    public void aPickCopiesAndCopyCloseAlsoClosesTheCaller() throws Exception {
        final MainActivity caller = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // the results are kept when the screen is recreated
        SearchActivity activity = search(caller.getComponentName(), "apple", caller.isEnabled()).recreate().get();
        results(activity).performItemClick(null, 0, 0);
        assertEquals("green apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With key_copyandclose unset, a pick only copies and the search screen stays open.
        assertFalse(activity.isFinishing());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_copyandclose", true).commit();
        activity = search(caller.getComponentName(), "apple", caller.isEnabled()).get();
        results(activity).performItemClick(null, 1, 1);
        assertEquals("apple pie recipe", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.isFinishing());
        // With copy-and-close on, the relay passes Copy Close to the caller. The caller finishes
        // without setting a result, which leaves RESULT_CANCELED.
        deliverToRelay("SearchBind Copy Close");
        assertTrue(caller.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(caller).getResultCode());
    }

    @Test
    public void sourcesSwitchedOffInTheDialogAreLeftOut() throws Exception {
        // with the pro flag bookmarks and apps are searched too; this machine has no browser bookmarks
        Main.sFirstRun = true;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_ss_contacts", false).commit();
        // With contacts off, "clipboard" finds the history value, the registration memo and, in
        // pro mode, the app itself at position 2.
        new HistoryStore(app).saveValue("clipboard history");
        new ClipRepository(app).addItem(0, null, "clipboard memo", "");
        // (MainActivity isn't started here: its licence check would leave pro mode)
        final SearchActivity activity = search(new ComponentName(app, MainActivity.class), "clipboard", false).get();
        assertEquals(3, results(activity).getCount());
        assertEquals(app.getString(R.string.app_name), ((ListEntry) results(activity).getItemAtPosition(2)).getTitle());

        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The first menu item opens the search_setting dialog, a checked list of sources.
        activity.onOptionsItemSelected(menu.getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("search_setting")).getDialog();
        final ListView sources = dialog.getListView();
        assertTrue(sources.isItemChecked(1));
        assertFalse(sources.isItemChecked(2));
        // Unchecking position 1 and confirming sets key_ss_regist false and reruns the search,
        // which drops the memo and leaves two rows.
        sources.performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_ss_regist", true));
        assertEquals(2, results(activity).getCount());
        assertEquals("clipboard history", ((ListEntry) results(activity).getItemAtPosition(0)).getTitle());
        assertEquals(app.getString(R.string.app_name), ((ListEntry) results(activity).getItemAtPosition(1)).getTitle());
    }
}
