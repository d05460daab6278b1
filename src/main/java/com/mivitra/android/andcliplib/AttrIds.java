/*
 * Attribute resource identifiers. Three are fixed integer literals, and three are copied from
 * R.attr, so they follow its values.
 */
package com.mivitra.android.andcliplib;

public final class AttrIds {
    public static final int attrA = 2130771970;
    public static final int attrB = 2130771971;
    public static final int attrC = 2130771972;
    public static final int disabledBackground = R.attr.disabledBackground;
    public static final int missingTextColor = R.attr.missingTextColor;
    public static final int presentTextColor = R.attr.presentTextColor;
}
