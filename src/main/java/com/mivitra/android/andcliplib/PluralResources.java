/*
 * Exposes R.plurals.selected_count as selectedItems, the same id that PluralsRes holds.
 */
package com.mivitra.android.andcliplib;

public final class PluralResources {
    /**
     * The "%d selected" plurals.
     */
    public static final int selectedItems = R.plurals.selected_count;
}
