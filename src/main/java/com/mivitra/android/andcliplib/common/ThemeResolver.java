/*
 * Maps a stored theme code to a style resource id: "0", null and any unknown code give Theme_Holo,
 * "1" gives the Holo light theme with a dark action bar, and "2" to "6" give the app's own styles.
 */
package com.mivitra.android.andcliplib.common;

import com.mivitra.android.andcliplib.StyleResources;

/**
 * ThemeResolver.
 */
public final class ThemeResolver {

    /**
     * Get Theme resource id.
     */
    public static int getThemeResource(final String value) {
        // Dark
        int toTheme = android.R.style.Theme_Holo;

        // The "0" check is only a shortcut, since it returns the same default that an unknown code
        // gets.
        if (!"0".equals(value)) {
            if ("1".equals(value)) {
                // Light-DarkActionBar
                toTheme = android.R.style.Theme_Holo_Light_DarkActionBar;
            } else if ("3".equals(value)) {
                // Codes are tested as exact strings, so " 3" or "03" fall back to the dark
                // default.
                toTheme = StyleResources.theme_light_wallpaper;
            } else if ("2".equals(value)) {
                toTheme = StyleResources.theme_wallpaper_dark;
            } else if ("4".equals(value)) {
                toTheme = StyleResources.theme_wallpaper_light;
            } else if ("5".equals(value)) {
                toTheme = StyleResources.theme_wallpaper;
            } else if ("6".equals(value)) {
                toTheme = StyleResources.theme_transparent;
            }
        }

        return toTheme;
    }
}
