/*
 * Confirms that the manifest names MyBackupAgent. After attach and onCreate, the agent's
 * dispatcher holds a "prefs" helper whose file groups are only the default shared preferences
 * file, read through reflection on private fields.
 */
package com.mivitra.android.andclip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.backup.BackupHelper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyBackupAgentTest {

    @Test
    public void backsUpTheSettingsFileUnderPrefs() {
        final Application app = RuntimeEnvironment.getApplication();
        assertEquals(MyBackupAgent.class.getName(), app.getApplicationInfo().backupAgentName);

        final MyBackupAgent agent = new MyBackupAgent();
        // attach gives the agent its context before onCreate registers the helpers.
        agent.attach(app);
        agent.onCreate();
        // Requires a helper under the key "prefs"; its mPrefGroups field holds the names of the
        // preference files it backs up.
        final Map<String, BackupHelper> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        final String[] files = ReflectionHelpers.getField(helpers.get("prefs"), "mPrefGroups");
        assertArrayEquals(new String[] {PreferenceManager.getDefaultSharedPreferencesName(app)}, files);
    }
}
