/*
 * Checks that ShareActivity only becomes a target for shared plain text after the user clicks the
 * launcher preference on the display settings page, and that a share then reaches the history. The
 * receivers helper lists what the package manager resolves for the ACTION_SEND intent, so the
 * component's enabled state is read from intent resolution, not from a flag. The clip monitor is
 * created before the share activity runs, because the shared text reaches the history by way of
 * the clipboard.
 */
package com.mivitra.android.andclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceFragment;

import com.mivitra.android.andclip.service.ClipWatchService;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.history.HistoryStore;
import com.mivitra.android.andcliplib.preference.PrefDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Collects the class name of every activity the package manager resolves for the intent, with
     * flags 0, so callers can check whether a given component is currently offered.
     */
    private static List<String> receivers(final Application app, final Intent send) {
        final List<String> names = new ArrayList<String>();
        for (final ResolveInfo info : app.getPackageManager().queryIntentActivities(send, 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    @Test
    public void sharedTextGoesThroughTheClipboardIntoTheHistoryOnceTheLauncherPreferenceEnablesIt() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "shared note");
        // At the start the component is not resolvable, so it must start out disabled.
        assertFalse(receivers(app, send).contains(ShareActivity.class.getName()));

        // the settings screen's display page turns it on
        final MainPreference settings = Robolectric.buildActivity(MainPreference.class).setup().get();
        final PreferenceFragment display = new PrefDisplay();
        // commitNow attaches the fragment synchronously, so its preference screen exists when
        // findPreference runs on the next line.
        settings.getFragmentManager().beginTransaction().add(display, null).commitNow();
        display.findPreference("key_launcher_component").performClick(display.getPreferenceScreen());
        assertTrue(receivers(app, send).contains(ShareActivity.class.getName()));

        // mode "1": no icon animation thread to outlive the test
        AppPreferences.getInstance().putString("key_on_notification", "1");
        // The monitor has to exist before the share so that it sees the clipboard change that
        // carries the text into the history.
        Robolectric.buildService(ClipWatchService.class).create();
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        // The activity finishes itself during setup and shows no screen of its own.
        assertTrue(share.isFinishing());
        assertEquals("shared note", new HistoryStore(app).getLatest().getTitleText());
    }
}
