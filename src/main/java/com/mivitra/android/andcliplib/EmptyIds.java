/*
 * Final class with no members, so it holds no identifiers.
 */
package com.mivitra.android.andcliplib;

public final class EmptyIds {
}
