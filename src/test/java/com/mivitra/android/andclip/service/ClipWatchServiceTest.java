/*
 * Drives ClipWatchService through clipboard changes, start-command intents, battery broadcasts and
 * alarm intents, then checks the history store, toasts, notifications and the clipboard. All tests
 * share the AppPreferences singleton, the static Main.sFirstRun flag and Robolectric's
 * notification list. Each test therefore sets the preferences it depends on, and the flag is reset
 * after every test. idle() runs tasks posted to the main looper, so toasts and notification
 * updates are visible before the assertions. Some checks poll with sleeps because the icon
 * animation posts notifications from its own thread.
 */
package com.mivitra.android.andclip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivitra.android.andclip.Main;
import com.mivitra.android.andclip.R;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.history.HistoryStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipWatchServiceTest {

    /**
     * JUnit creates a new instance for each test, so these handles are looked up again each time,
     * while the preference singleton behind prefs is not.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AppPreferences prefs = AppPreferences.getInstance();

    @After
    public void restoreProFlag() {
        // startMonitor overwrites this static flag, so it goes back to true and no value leaks
        // into the next test.
        Main.sFirstRun = true;
    }

    private ClipWatchService startMonitor(final boolean pro) {
        // The flag is set before create because the tests that pass true expect the pro behaviour,
        // such as the battery view and per-reserve notifications.
        Main.sFirstRun = pro;
        return Robolectric.buildService(ClipWatchService.class).create().get();
    }

    private void copy(final String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("test", text));
    }

    private String clipText() {
        // String.valueOf turns a missing text into "null" instead of throwing, so a mismatch fails
        // as an assertion.
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    private List<String> history() {
        final List<String> values = new ArrayList<String>();
        // Items are read in the store's order, which the tests treat as newest first.
        for (final Object item : new HistoryStore(app).getAll()) {
            values.add(((HistoryItem) item).getTitleText());
        }
        return values;
    }

    private static String text(final Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String viewText(final Notification n, final int id) {
        // A custom notification layout keeps its text in RemoteViews rather than extras, so the
        // view is inflated to read it.
        final View view = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newClipIsKeptOnceOnTopToastedAndShown() {
        prefs.putString("key_on_notification", "1");
        final ClipWatchService service = startMonitor(false);

        copy("a");
        clipboard.setPrimaryClip(ClipData.newRawUri("test", Uri.parse("content://x/1")));
        copy("b");
        // Copying "a" again moves it to the top instead of adding a second entry: after a, uri, b
        // the history is [b, uri, a], and then it becomes [a, b, uri]. The raw URI is stored as
        // its string form.
        copy("a");

        assertEquals(Arrays.asList("a", "b", "content://x/1"), history());
        idle();
        assertEquals("a", ShadowToast.getTextOfLatestToast());
        assertEquals("a", text(shadowOf(service).getLastForegroundNotification()));

        // With toasts and last-text display turned off, the latest toast stays "a" and the
        // notification shows the generic status-bar message.
        prefs.putBoolean("key_notify_toast", false);
        prefs.putBoolean("key_display_last_text", false);
        copy("c");
        idle();
        assertEquals("a", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.msg_on_statusbar), text(shadowOf(service).getLastForegroundNotification()));
    }

    @Test
    public void notificationFollowsTheModeSetting() throws Exception {
        // a monitor of an earlier test may still be animating its icon into Robolectric's
        // notification list, which all tests share
        Thread.sleep(1100);
        // Clears whatever earlier tests left, so the emptiness check below only sees this test's
        // notifications.
        notifications.cancelAll();
        // Mode "2" shows nothing: no notification is posted and the service does not go
        // foreground. The 100 ms sleep gives any thread time to post one.
        prefs.putString("key_on_notification", "2");
        final ClipWatchService service = startMonitor(true);
        copy("none");
        Thread.sleep(100);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(service).getLastForegroundNotification());

        prefs.putString("key_on_notification", "1");
        // In mode "1" the "Show Status Bar" action goes foreground with the none icon at minimum
        // priority; "Hide Status Bar" stops foreground.
        service.onStartCommand(new Intent("Show Status Bar"), 0, 1);
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.none, n.icon);
        assertEquals(Notification.PRIORITY_MIN, n.priority);
        service.onStartCommand(new Intent("Hide Status Bar"), 0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());

        // normal: the icon runs through its levels on a thread, then the pro battery view stays
        prefs.putString("key_on_notification", "0");
        copy("normal");
        // Polls up to 1000 times, 5 ms apart, until the animation thread posts notification 1. Its
        // icon level is then somewhere in the range 1 to 5.
        for (int i = 0; i < 1000 && (n = shadowOf(notifications).getNotification(1)) == null; i++) {
            Thread.sleep(5);
        }
        assertEquals(R.drawable.statusbar, n.icon);
        assertTrue(n.iconLevel >= 1 && n.iconLevel <= 5);
        // Polls up to 100 times, 50 ms apart, for the foreground notification that follows the
        // animation: the battery layout with the last clip as its text.
        for (int i = 0; i < 100 && (n = shadowOf(service).getLastForegroundNotification()) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(R.drawable.battery_anim, n.icon);
        assertEquals(Notification.PRIORITY_DEFAULT, n.priority);
        assertEquals("normal", viewText(n, R.id.text));
    }

    @Test
    public void batteryChangeUpdatesNotificationAndLog() throws Exception {
        prefs.putString("key_on_notification", "1");
        prefs.putBoolean("key_battery_fahrenheit", true);
        prefs.putBoolean("key_battery_log", true);
        final ClipWatchService service = startMonitor(true);

        // The temperature is in tenths of a degree Celsius: 250 is 25.0 C, which the Fahrenheit
        // setting shows as 25 × 9/5 + 32 = 77.0 F, while the log keeps Celsius. Level 40 of scale
        // 100 becomes icon level 40, and a two-digit level gets a leading space in both the view
        // and the log.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40)
                .putExtra("scale", 100).putExtra("voltage", 3900).putExtra("temperature", 250));
        idle();

        final Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(40, n.iconLevel);
        assertEquals(" 40 %", viewText(n, R.id.txtLevel));
        assertEquals("3900 mV", viewText(n, R.id.txtVolt));
        assertEquals("77.0 F", viewText(n, R.id.txtTemp));
        final File log = new File(Environment.getExternalStorageDirectory(), "aNdClip/battery.log");
        // endsWith is used, so earlier lines already in the log file don't affect the check.
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8")
                .endsWith("Battery Level:  40%, Voltage: 3900mV, Temperature: 25.0C\n"));
    }

    @Test
    public void hiddenCopyStaysOutOfHistoryAndIsClearedByTheAlarm() {
        prefs.putString("key_on_notification", "1");
        prefs.putBoolean("key_hidden_copy_clear", true);
        final ClipWatchService service = startMonitor(false);

        ClipboardActions.startCopyService(app, ClipWatchService.class, "secret");
        Intent sent;
        // Skips other started-service intents until the "Hidden Copy" one, then hands that intent
        // to the service directly.
        do {
            sent = shadowOf(app).getNextStartedService();
        } while (!"Hidden Copy".equals(sent.getAction()));
        service.onStartCommand(sent, 0, 1);
        idle();

        // A hidden copy sets the clipboard but adds no history entry and shows no toast, and the
        // notification shows the generic message.
        assertEquals("secret", clipText());
        assertTrue(history().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.msg_on_statusbar), text(shadowOf(service).getLastForegroundNotification()));

        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        final ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The clearing alarm is set about 60 s ahead, with 5 s allowed for test run time.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 60000) < 5000);
        // Passing the alarm's saved intent to onStartCommand acts as the alarm firing: the
        // clipboard is emptied, the alarm is removed, the cleared toast appears, and the empty
        // clip adds nothing to the history.
        service.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 2);
        idle();

        assertEquals("", clipText());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(app.getString(R.string.msg_clipboard_cleard), ShadowToast.getTextOfLatestToast());
        assertTrue(history().isEmpty());
    }

    @Test
    public void reserveNotificationPutsItsTextOnTheClipboard() throws Exception {
        prefs.putString("key_on_notification", "1");
        startMonitor(false);

        ClipboardActions.showReserveNotification(app, "first", false, false);
        ClipboardActions.showReserveNotification(app, "second", false, false);
        // Notification 2 carries the later reserve, "second". Sending its content intent puts that
        // text on the clipboard and into the history.
        shadowOf(notifications).getNotification(2).contentIntent.send();
        idle();
        assertEquals("second", clipText());
        assertEquals(Arrays.asList("second"), history());

        // pro: each reserve keeps its own notification; a hidden one stays out of the history
        final int next = prefs.getInt("hidden_key_reserve", 2);
        ClipboardActions.showReserveNotification(app, "hidden", true, true);
        ClipboardActions.showReserveNotification(app, "other", false, true);
        assertNotNull(shadowOf(notifications).getNotification(next + 1));
        shadowOf(notifications).getNotification(next).contentIntent.send();
        idle();
        // The hidden reserve reaches the clipboard, but the history still holds only "second".
        assertEquals("hidden", clipText());
        assertEquals(Arrays.asList("second"), history());

        // a plain reserve in between leaves the pro counter where it was
        ClipboardActions.showReserveNotification(app, "plain", false, false);
        ClipboardActions.showReserveNotification(app, "third", false, true);
        assertEquals("third", shadowOf(notifications).getNotification(next + 2)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void stopActionStopsTheMonitor() {
        final ClipWatchService service = startMonitor(false);
        // The stop action makes the service stop itself.
        service.onStartCommand(new Intent("ClipWatch Stop Service"), 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
