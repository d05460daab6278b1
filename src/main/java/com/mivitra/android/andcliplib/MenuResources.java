/*
 * Exposes the R.menu id multi_select under the name multiSelect.
 */
package com.mivitra.android.andcliplib;

public final class MenuResources {
    /**
     * The registration action-mode menu.
     */
    public static final int multiSelect = R.menu.multi_select;
}
