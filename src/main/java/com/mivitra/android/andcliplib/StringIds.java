/*
 * Holds two string identifiers as fixed integer literals.
 */
package com.mivitra.android.andcliplib;

public final class StringIds {
    public static final int stringA = 2131492865;
    public static final int stringB = 2131492866;
}
