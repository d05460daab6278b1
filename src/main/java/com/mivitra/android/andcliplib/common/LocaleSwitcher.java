/*
 * Switches the process default locale and the context's resource configuration to match a stored
 * language code. It changes nothing when the chosen locale already equals the current default.
 */
package com.mivitra.android.andcliplib.common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * LocaleSwitcher.
 */
public final class LocaleSwitcher {

    /**
     * Set language.
     */
    public static void setLanguage(final Context context, final String value) {
        // Starting from the current default makes any unknown code, null included, a no-op at the
        // comparison below.
        Locale locale = Locale.getDefault();

        // Codes 1 to 6 pick a locale, and other codes keep the current default.
        if ("1".equals(value)) {
            locale = Locale.ENGLISH;
        } else if ("2".equals(value)) {
            locale = Locale.JAPANESE;
        } else if ("3".equals(value)) {
            locale = Locale.GERMAN;
        } else if ("4".equals(value)) {
            locale = Locale.FRENCH;
        } else if ("5".equals(value)) {
            locale = Locale.KOREAN;
        } else if ("6".equals(value)) {
            locale = new Locale("ru");
        }

        // Equality includes country, so code "1" with a default of English plus a country still
        // differs from Locale.ENGLISH and triggers an update.
        if (!Locale.getDefault().equals(locale)) {
            Locale.setDefault(locale);

            final Configuration config = new Configuration();
            config.locale = locale;
            // The new Configuration carries only the chosen locale, and the null display metrics
            // argument means no metrics are passed.
            context.getResources().updateConfiguration(config, null);
        }
    }
}
