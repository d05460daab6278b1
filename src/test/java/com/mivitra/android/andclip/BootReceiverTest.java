/*
 * Robolectric tests for the boot receiver and StartupTask. Each test sets preferences through
 * AppPreferences, puts text on the clipboard and runs the code under test. It then pulls the
 * ClipWatchService start intent off the shadow application's started-service queue and runs the
 * service with that intent. Finally it reads the stored history back through HistoryStore.
 */
package com.mivitra.android.andclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.mivitra.android.andclip.service.ClipWatchService;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.history.HistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The next intent started for ClipWatchService with this action, others skipped. */
    private Intent startedMonitor(final String action) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ClipWatchService.class.getName().equals(intent.getComponent().getClassName())
                    && action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private List<String> history() {
        final List<String> values = new ArrayList<String>();
        // getAll yields untyped items, so each one is cast to HistoryItem to read its title text.
        for (final Object item : new HistoryStore(app).getAll()) {
            values.add(((HistoryItem) item).getTitleText());
        }
        return values;
    }

    private void runMonitor(final Intent intent) {
        // The service is created, then given the intent with flags 0 and start id 1, as the system
        // would start it.
        Robolectric.buildService(ClipWatchService.class, intent).create().startCommand(0, 1);
    }

    private void copy(final String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("test", text));
    }

    @Test
    public void bootStartsTheMonitorOnlyWhenChosen() {
        // With key_onboot not yet set, the first boot broadcast ends the process instead of
        // starting the monitor.
        AppPreferences.getInstance().putString("key_on_notification", "1");
        copy("at boot");
        final BootReceiver receiver = new BootReceiver();

        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The killed list is cleared so the next check sees only the second broadcast.
        ShadowProcess.clearKilledProcesses();
        AppPreferences.getInstance().putBoolean("key_onboot", true);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Running the monitor started by the boot broadcast stores the text that was on the
        // clipboard beforehand.
        runMonitor(startedMonitor(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(Arrays.asList("at boot"), history());
    }

    @Test
    public void startupTrimsTheHistoryAndStartsTheMonitor() {
        final HistoryStore store = new HistoryStore(app);
        for (final String value : new String[] {"1", "2", "3", "4"}) {
            store.saveValue(value);
        }
        // Saving "1" again moves it to the front. With a maximum of 2, startup trims the list to
        // "1" and "4", newest first.
        store.saveValue("1");
        AppPreferences.getInstance().putString("key_histor_ymax", "2");
        AppPreferences.getInstance().putString("key_on_notification", "1");
        copy("5");

        // StartupTask is given the application cast to Main, so the test application must be a
        // Main.
        new StartupTask((Main) app, app).run();

        final Intent start = startedMonitor("ClipWatch StartService");
        assertNotNull(start);
        // The maximum is raised before the monitor runs, so adding "5" trims nothing and the
        // history becomes 5, 1, 4.
        AppPreferences.getInstance().putString("key_histor_ymax", "50");
        assertEquals(Arrays.asList("1", "4"), history());
        runMonitor(start);
        assertEquals(Arrays.asList("5", "1", "4"), history());
    }
}
