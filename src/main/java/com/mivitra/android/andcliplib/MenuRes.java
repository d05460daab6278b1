/*
 * Exposes the R.menu id history_multi_choice as a public constant.
 */
package com.mivitra.android.andcliplib;

public final class MenuRes {
    /**
     * The history action-mode menu.
     */
    public static final int history_multi_choice = R.menu.history_multi_choice;
}
