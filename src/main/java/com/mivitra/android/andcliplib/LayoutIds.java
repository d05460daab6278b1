/*
 * Holds one layout identifier as a fixed integer literal.
 */
package com.mivitra.android.andcliplib;

public final class LayoutIds {
    public static final int main = 2130968585;
}
