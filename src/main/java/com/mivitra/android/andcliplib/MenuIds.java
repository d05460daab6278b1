/*
 * Holds one menu identifier as a fixed integer literal.
 */
package com.mivitra.android.andcliplib;

public final class MenuIds {
    public static final int menu = 2131361792;
}
