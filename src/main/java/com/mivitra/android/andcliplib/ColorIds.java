/*
 * Four color resource identifiers, held as fixed integer literals rather than read from R.
 */
package com.mivitra.android.andcliplib;

public final class ColorIds {
    public static final int colorA = 2131099669;
    public static final int colorB = 2131099668;
    public static final int colorC = 2131099670;
    public static final int colorD = 2131099671;
}
