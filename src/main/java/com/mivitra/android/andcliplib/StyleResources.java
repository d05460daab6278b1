/*
 * Public int aliases for five R.style theme ids; each field is named exactly like the style
 * resource it holds.
 */
package com.mivitra.android.andcliplib;

public final class StyleResources {
    /**
     * The themes of key_theme 2 to 6.
     */
    public static final int theme_light_wallpaper = R.style.theme_light_wallpaper;
    public static final int theme_transparent = R.style.theme_transparent;
    public static final int theme_wallpaper = R.style.theme_wallpaper;
    public static final int theme_wallpaper_dark = R.style.theme_wallpaper_dark;
    public static final int theme_wallpaper_light = R.style.theme_wallpaper_light;
}
