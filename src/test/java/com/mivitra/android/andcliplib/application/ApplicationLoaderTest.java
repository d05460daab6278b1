/*
 * Installs fake launchable apps in Robolectric's package manager and checks that ApplicationLoader
 * hides com.android packages unless it is built to include system apps. install is public so the
 * fragment tests can reuse it to fill the applications tab.
 */
package com.mivitra.android.andcliplib.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.mivitra.android.andcliplib.data.AppInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationLoaderTest {

    /** Installs a launchable app in Robolectric's package manager. */
    public static void install(final String packageName, final String label) {
        final ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name is built from the package, so org.example.app10 gives
        // org.example.app10.Main and every install is a separate component.
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // Registering under ACTION_MAIN with CATEGORY_LAUNCHER is what makes the package answer a
        // launcher query.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /**
     * Collects each item's summary, which the test compares with package names; the loader hands
     * back plain Object items, so each is cast to AppInfoItem.
     */
    private static List<String> packages(final boolean includeSystem) {
        final List<String> result = new ArrayList<String>();
        for (final Object item : new ApplicationLoader(RuntimeEnvironment.getApplication(), includeSystem).getLaunchableApps()) {
            result.add(((AppInfoItem) item).getSummary());
        }
        return result;
    }

    @Test
    public void hidesComAndroidPackagesUnlessSystemAppsAreVisible() {
        install("com.android.settings", "Settings");
        // com.androidfan.notes starts with the same letters as com.android but is a different
        // package segment, so it must stay visible in the user list.
        install("com.androidfan.notes", "Notes");

        final List<String> user = packages(false);
        assertFalse(user.contains("com.android.settings"));
        assertTrue(user.contains("com.androidfan.notes"));
        final List<String> all = packages(true);
        assertTrue(all.contains("com.android.settings"));
        // Exactly one more entry with system apps included: Settings is the only package the user
        // list leaves out.
        assertEquals(user.size() + 1, all.size());
    }
}
