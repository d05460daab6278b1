/*
 * Tests the applications tab of MainActivity with thirty fake apps plus Settings installed before
 * each test. The first test reads rows through the adapter, checks font size and the progress
 * indicator, and copies the label and description. It also checks that the state saved while the
 * long-press dialog is open can be parcelled. The second walks the export menu from refusal, to
 * refusal for unmounted storage, to a written file, checking it line by line. The list fills
 * asynchronously, so every check waits on await and idles the looper after menu clicks.
 */
package com.mivitra.android.andcliplib.fragments;

import static com.mivitra.android.andcliplib.application.ApplicationLoaderTest.install;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertFontSize;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertLongPressActions;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertProgressStopped;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.await;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.choose;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.clip;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.idle;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.android.andclip.MainActivity;
import com.mivitra.android.andcliplib.IdRes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsTabFragmentTest {

    @Before
    public void installApps() {
        // Turns the applications tab on before any test opens the activity.
        pref("key_application_tab", true);
        // Two-digit suffixes from 10 to 39 make text order and number order agree, so App 10 is
        // expected in row 0.
        for (int i = 10; i < 40; i++) {
            install("org.example.app" + i, "App " + i);
        }
        install("com.android.settings", "Settings");
    }

    @Test
    public void listsLaunchableAppsAndCopiesTheLabel() {
        pref("key_fontsize", "30");
        final ActivityController<MainActivity> controller = TabTestSupport.openTab(4);
        final MainActivity activity = controller.get();
        final ListView list = activity.findViewById(IdRes.application_list);
        // The list fills asynchronously, so rows are read only once some have appeared.
        await(() -> list.getCount() > 0);

        assertEquals(31, list.getCount());
        // Building row 0 through the adapter gives a full row view without laying out the list.
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("App 10", ((TextView) row.findViewById(IdRes.title)).getText().toString());
        assertEquals("org.example.app10", ((TextView) row.findViewById(IdRes.subtitle)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(IdRes.applicationIcon)).getDrawable());
        assertFontSize(30, list, IdRes.title);
        assertProgressStopped(activity);

        // A plain tap copies the label; the description entry then copies "Package: " followed by
        // the package name.
        list.performItemClick(null, 0, 0);
        assertEquals("App 10", clip());
        choose(list, 0, "Copy the description");
        assertEquals("Package: org.example.app10", clip());
        assertLongPressActions(activity, list, 0, "App 10", "Copy the package", "org.example.app10");

        // the state Android saves while the long-press dialog is open can be written
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle();
        final Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Writing the bundle to a parcel throws if anything saved in it cannot be parcelled, which
        // is what this step checks.
        saved.writeToParcel(Parcel.obtain(), 0);
    }

    @Test
    public void exportsEveryAppWithItsNameOnceLoadedAndStorageIsMounted() throws Exception {
        final MainActivity activity = TabTestSupport.openTab(4).get();
        // Clicked right after opening, before the wait, so the export is refused because the list
        // has not loaded.
        shadowOf(activity).clickMenuItem(IdRes.menu_export);
        idle();
        assertEquals("The list has not loaded yet", ShadowToast.getTextOfLatestToast());
        final ListView list = activity.findViewById(IdRes.application_list);
        await(() -> list.getCount() > 0);
        shadowOf(activity).clickMenuItem(IdRes.menu_export);
        idle();
        // Robolectric's external storage is not mounted until the next line sets it, so the second
        // attempt is refused for that.
        assertEquals("External storage is not mounted", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity).clickMenuItem(IdRes.menu_export);
        idle();
        // Confirms the export; the two refusals above count toward the four toasts waited for
        // before the success toast is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.shownToastCount() == 4);

        assertTrue(ShadowToast.showedToast("Export succeeded"));
        // The export goes to aNdClip/apps.txt under external storage, one line per listed app.
        final List<String> lines = Files.readAllLines(
                new File(Environment.getExternalStorageDirectory(), "aNdClip/apps.txt").toPath(), StandardCharsets.UTF_8);
        assertEquals(list.getCount(), lines.size());
        // Each line is label, package and description joined by commas.
        assertTrue(lines.contains("App 39,org.example.app39,Package: org.example.app39"));
        for (final String line : lines) {
            // Every line must begin with a label; a line starting with "null," would mean an app
            // was written without one.
            assertFalse(line, line.startsWith("null,"));
        }
    }
}
