/*
 * Test helpers that open a tab of MainActivity under Robolectric and then drive its list the way a
 * user would, by long-pressing rows and picking items in the dialog that appears. openTab must run
 * first: it swaps the AsyncTask executor for a paused one kept in a static field, so loader work
 * runs only when await drains it. idle advances the main looper by 20 ms so that posted UI work
 * and layout passes run. The assert helpers check the result of each action through the clipboard,
 * the started chooser intent, the posted notification and the activity's finishing state.
 */
package com.mivitra.android.andcliplib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.android.andclip.MainActivity;
import com.mivitra.android.andclip.R;
import com.mivitra.android.andcliplib.IdRes;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Opens a tab of the main screen and works its list as a user would. */
public final class TabTestSupport {

    private TabTestSupport() {
    }

    /**
     * Writes one value to the app's default preferences. Boolean values are stored as booleans and
     * anything else is cast to String, so a value of another type throws ClassCastException;
     * commit writes synchronously, so the value is there before the next step reads it.
     */
    static void pref(final String key, final Object value) {
        final android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /** Where the loaders' background work waits until await runs it. */
    private static PausedExecutorService background;

    /** Starts MainActivity and taps the tab button with the given number. */
    static ActivityController<MainActivity> openTab(final int number) {
        // Each call makes a new paused executor, so queued tasks from an earlier test are not
        // carried over; await reads this field and therefore needs openTab to have run first.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab buttons are found by a tag equal to the number, autoboxed to Integer, so the tag the
        // layout sets must be an Integer with that value.
        controller.get().findViewById(R.id.layout_tab).findViewWithTag(number).performClick();
        idle();
        return controller;
    }

    /** Runs the main looper's tasks, a frame's layout passes included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the loaders' background work and delivers their results until done holds and all is run. */
    static void await(final BooleanSupplier done) {
        // Runs at most ten rounds. Each round runs the queued background tasks and then idles, so
        // results posted to the main thread are delivered, which may queue further work. The loop
        // ends early only when done holds and nothing is queued; if ten rounds are not enough, the
        // assert after it fails.
        for (int i = 0; i < 10 && (!done.getAsBoolean() || background.hasQueuedTasks()); i++) {
            background.runAll();
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The tab's loads have finished: the main screen's progress bar is hidden. */
    static void assertProgressStopped(final Activity activity) {
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
    }

    /** The row's title has the key_fontsize size (in sp). */
    public static void assertFontSize(final float sp, final ListView list, final int titleId) {
        // Row 0 is built fresh from the adapter, so the list needs at least one row. The expected
        // size converts sp to pixels with the list's display metrics; for example, 20 sp at a
        // scaled density of 1.5 gives 30 px.
        final TextView title = list.getAdapter().getView(0, null, list).findViewById(titleId);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                list.getResources().getDisplayMetrics()), title.getTextSize(), 0.01f);
    }

    static String clip() {
        // Returns the text of the first item of the primary clip; it throws if nothing has been
        // copied yet.
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Long-presses the row and picks the action with the given label. */
    static void choose(final ListView list, final int position, final String label) {
        // The listener is called directly with a null view and an id of 0, so it must not depend
        // on either.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        idle();
        final ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The item index is looked up by label, so a label the dialog lacks gives -1.
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(label));
        idle();
    }

    /**
     * The long-press actions every list offers: copy, copy the tag (its own label), share,
     * reserve, copy and close.
     */
    static void assertLongPressActions(final Activity activity, final ListView list, final int position,
            final String value, final String tagLabel, final String tag) {
        choose(list, position, "Copy");
        assertEquals(value, clip());
        choose(list, position, tagLabel);
        assertEquals(tag, clip());
        choose(list, position, "Share");
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share action starts a chooser, and the shared text is read from the intent wrapped
        // in its EXTRA_INTENT.
        assertEquals(value, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        choose(list, position, "Reserve");
        // The reserve action posts its notification under id 2.
        final Notification reserved = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(2);
        assertEquals(value, reserved.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // This action is checked last because it finishes the activity.
        choose(list, position, "Copy and close");
        assertEquals(value, clip());
        assertTrue(activity.isFinishing());
    }
}
