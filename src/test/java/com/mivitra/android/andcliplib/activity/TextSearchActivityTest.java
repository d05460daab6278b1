/*
 * Checks, under Robolectric, that sharing plain text to TextSearchActivity starts a chooser around
 * a web search for that text and then finishes. It also checks that clicking the text-search entry
 * in the PrefExtra settings screen stops the activity from being offered for shared text. When
 * nothing can handle the search, a toast reports it. The shared send intent feeds both the package
 * manager query and the activity launch.
 */
package com.mivitra.android.andcliplib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;

import com.mivitra.android.andclip.MainPreference;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.preference.PrefExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextSearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One intent serves the manifest query in received() and the launch, so the query asserted
     * later is this EXTRA_TEXT.
     */
    private final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "robolectric shadows");

    /**
     * True while the package manager still lists TextSearchActivity for the send intent; the end
     * of the first test expects this to turn false after the setting is clicked.
     */
    private boolean received() {
        return app.getPackageManager().queryIntentActivities(send, 0).stream()
                .anyMatch(info -> info.activityInfo.name.equals(TextSearchActivity.class.getName()));
    }

    @Test
    public void sharedTextOpensAWebSearchChooserUntilTheExtraSettingTurnsItOff() {
        assertTrue(received());
        final TextSearchActivity activity = Robolectric.buildActivity(TextSearchActivity.class, send).setup().get();
        final Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent search = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("robolectric shadows", search.getStringExtra(SearchManager.QUERY));
        assertTrue(activity.isFinishing());

        // The preference fragment needs a host activity, and commitNow attaches it at once so
        // findPreference works on the next line.
        final MainPreference settings = Robolectric.buildActivity(MainPreference.class).setup().get();
        final PreferenceFragment extra = new PrefExtra();
        settings.getFragmentManager().beginTransaction().add(extra, null).commitNow();
        extra.findPreference("key_text_search").performClick(extra.getPreferenceScreen());
        assertFalse(received());
    }

    @Test
    public void withNothingThatCanSearchItSaysSo() {
        // With checkActivities on, starting an activity that nothing resolves throws instead of
        // being recorded, which sends the activity down its error path.
        shadowOf(app).checkActivities(true);
        final TextSearchActivity activity = Robolectric.buildActivity(TextSearchActivity.class, send).setup().get();
        // Runs the work queued on the main looper so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(StringResources.errorWebSearch), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
