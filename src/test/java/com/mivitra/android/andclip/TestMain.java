/*
 * Replaces Main as the Application so that tests start with preferences, locale, database and the
 * startup task already set up.
 */
package com.mivitra.android.andclip;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.DatabaseHelper;
import com.mivitra.android.andcliplib.common.DatabaseLock;
import com.mivitra.android.andcliplib.common.LocaleSwitcher;

/**
 * The tests' Application: what Main.onCreate does after its signature and permission check,
 * and nothing else. The tests begin behind that check.
 */
public class TestMain extends Main {

    @Override
    public void onCreate() {
        final Context context = getApplicationContext();

        AppPreferences.init(context);
        AppPreferences.getInstance();

        // "0" is the default and keeps the system locale; any other stored value switches the
        // language before any screen is built.
        final String locale = AppPreferences.getString("key_locale", "0");

        if (!"0".equals(locale)) {
            LocaleSwitcher.setLanguage(context, locale);
        }

        // Opening a readable database makes the helper create or upgrade the schema up front, and
        // holding the shared lock keeps other users of that lock out while it does so.
        synchronized (DatabaseLock.getLock()) {
            final DatabaseHelper helper = new DatabaseHelper(context);
            final SQLiteDatabase db = helper.getReadableDatabase();
            db.close();
        }

        // StartupTask runs on its own thread, so onCreate returns without waiting for it.
        new Thread(new StartupTask(this, context)).start();
    }
}
