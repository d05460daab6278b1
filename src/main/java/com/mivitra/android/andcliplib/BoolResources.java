/*
 * Exposes the R.bool id copy_tag2_enabled as a public constant.
 */
package com.mivitra.android.andcliplib;

public final class BoolResources {
    /**
     * Build switches.
     */
    public static final int copy_tag2_enabled = R.bool.copy_tag2_enabled;
}
