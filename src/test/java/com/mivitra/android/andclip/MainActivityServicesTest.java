/*
 * Robolectric tests of how MainActivity works with its two bound services. One test registers the
 * real ClipWatchService and SearchBindService binders with the shadow application, so that the
 * activity's bindService calls receive them. It then drives the services and checks the callbacks
 * into the activity. The other test checks the stop and clear intents that the activity sends
 * through startService.
 */
package com.mivitra.android.andclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.mivitra.android.andclip.service.ClipWatchService;
import com.mivitra.android.andclip.service.IClipWatchService;
import com.mivitra.android.andclip.service.ISearchBindService;
import com.mivitra.android.andclip.service.SearchBindService;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** "Service action" of each intent started since the last call; bind intents included. */
    private List<String> started() {
        final List<String> sent = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            sent.add(intent.getComponent().getShortClassName() + " " + intent.getAction());
        }
        return sent;
    }

    /**
     * Idles the main looper ten times with 50 ms sleeps, about half a second in all, so work
     * finished on other threads can post back and run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void boundMonitorAndSearchServiceCallTheActivityBack() throws Exception {
        AppPreferences.getInstance().putString("key_on_notification", "1");
        final ClipWatchService clip = Robolectric.buildService(ClipWatchService.class).create().get();
        final SearchBindService search = Robolectric.buildService(SearchBindService.class).create().get();
        final Intent clipBind = new Intent(app, ClipWatchService.class).setAction(IClipWatchService.class.getName());
        final Intent searchBind = new Intent(app, SearchBindService.class).setAction(ISearchBindService.class.getName());
        // The binder the service itself returns is registered for the bind intent, so the
        // activity's connection talks to the real service object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(clipBind,
                new ComponentName(app, ClipWatchService.class), clip.onBind(clipBind));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(searchBind,
                new ComponentName(app, SearchBindService.class), search.onBind(searchBind));

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("test", "copied"));
        // The clipboard change reaches the activity through the bound monitor, and the list it
        // reloads then shows one row.
        settle();
        assertEquals(1, ((ListView) activity.findViewById(IdRes.F)).getCount());

        // The search service receives the replace action with the text in replace_key and calls
        // back into the bound activity. The activity then sets RESULT_OK with that extra and
        // finishes.
        search.onStartCommand(new Intent("SearchBind Replace Text").putExtra("replace_key", "found"), 0, 1);
        // The callback is posted to the main thread, so the looper is idled before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("found", shadowOf(activity).getResultIntent().getStringExtra("replace_key"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longBackClearsTheClipboardAndFinishStopsTheServices() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The three intents are checked with contains, so their order in the queue does not
        // matter.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_main_finish));
        final List<String> sent = started();
        assertTrue(sent.contains(".service.ClipWatchService Clipboard Clear"));
        assertTrue(sent.contains(".service.ClipWatchService ClipWatch Stop Service"));
        assertTrue(sent.contains(".service.SearchBindService SearchBind Stop Service"));
        assertTrue(activity.isFinishing());
    }
}
