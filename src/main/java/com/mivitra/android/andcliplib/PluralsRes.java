/*
 * Exposes R.plurals.selected_count under its own name, the same id as
 * PluralResources.selectedItems.
 */
package com.mivitra.android.andcliplib;

public final class PluralsRes {
    /**
     * The "%d selected" plurals.
     */
    public static final int selected_count = R.plurals.selected_count;
}
