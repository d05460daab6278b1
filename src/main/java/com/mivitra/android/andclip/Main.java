/*
 * Application entry point. It checks the package against the fixed key tables and exits the
 * process if either check fails. It then loads preferences, applies any saved locale, opens the
 * database once, and hands further startup to a StartupTask thread. It also supplies
 * ClipWatchService as the target class and applies the saved locale again on every configuration
 * change. sFirstRun is the flag that MainActivity.updateProVersion writes and that MainActivity
 * passes to its fragments as "PRO_VER".
 */
package com.mivitra.android.andclip;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;

import com.mivitra.android.andclip.service.ClipWatchService;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClassProvider;
import com.mivitra.android.andcliplib.common.DatabaseHelper;
import com.mivitra.android.andcliplib.common.DatabaseLock;
import com.mivitra.android.andcliplib.common.LocaleSwitcher;
import com.mivitra.android.util.AppUtils;

/**
 * プログラムの起動のハンドリング
 */
public class Main extends Application implements ClassProvider {

    public static final String[] keysPrimary = {
            "03b7f45ec66357465bad5c51c29c4105",
            "6c3721bd969b73ce7e804efdd66ceb79",
            "6efe49afe705b49149e974b603975d26",
            "45c659e1da0c5fb12781cfa59f7a81e9",
            "2228f6dd709531c4e05c7d07fff95db3",
    };
    public static final String[] keysSecondary = {
            "b9fb2134dd320a0159fa12019c21e87a",
    };
    public static final String[] keysSignature = {
            "c9c8cf7ce789339ca2652a13beab5906",
    };

    /**
     * Starts true. MainActivity.updateProVersion overwrites it, and isTabEnabled offers tab 5 only
     * while it is true.
     */
    public static boolean sFirstRun = true;


    @Override
    public final Class getTargetClass() {
        return ClipWatchService.class;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppPreferences.getInstance();

        final String locale = AppPreferences.getString("key_locale", "0");

        // Only a value other than "0" is passed to LocaleSwitcher. "0", which is also the default,
        // leaves the locale as it is.
        if (!"0".equals(locale)) {
            LocaleSwitcher.setLanguage(getBaseContext(), locale);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final Context context = getApplicationContext();

        // Either failed check ends the whole process with System.exit before any preference or
        // database work starts.
        if (!AppUtils.hasSignature(context, keysSignature)) {
            System.exit(0);
        }

        if (!AppUtils.hasPermissions(context, keysPrimary, keysSecondary)) {
            System.exit(0);
        }

        // init receives the context ahead of every preference read in this method. The getInstance
        // result after it is discarded.
        AppPreferences.init(context);
        AppPreferences.getInstance();

        final String locale = AppPreferences.getString("key_locale", "0");

        if (!"0".equals(locale)) {
            LocaleSwitcher.setLanguage(context, locale);
        }

        // The database is opened and closed at once while holding DatabaseLock's lock, so other
        // code that takes the same lock cannot use it at the same moment.
        synchronized (DatabaseLock.getLock()) {
            final DatabaseHelper helper = new DatabaseHelper(context);
            final SQLiteDatabase db = helper.getReadableDatabase();
            db.close();
        }

        // The rest of startup runs on a plain thread, so onCreate returns without waiting for it.
        new Thread(new StartupTask(this, context)).start();
    }

}
