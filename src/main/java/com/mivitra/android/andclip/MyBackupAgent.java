/*
 * Backs up the app's default shared preferences file, named from the package name plus
 * "_preferences", under the helper key "prefs".
 */
package com.mivitra.android.andclip;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.preference.PreferenceManager;

public class MyBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        // The returned preferences object is unused.
        PreferenceManager.getDefaultSharedPreferences(this);

        String prefsFileName = getPackageName() + "_preferences";
        BackupHelper prefsHelper = new SharedPreferencesBackupHelper(this, prefsFileName);
        addHelper("prefs", prefsHelper);
    }

}
