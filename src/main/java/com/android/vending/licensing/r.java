package com.android.vending.licensing;

/**
 * License check response. The policy stores the constant's name and reads it back with valueOf.
 */
public enum r {
    /** The application is licensed. */
    LICENSED,
    /** The application is not licensed. */
    b,
    /** No answer from the server; try again later. */
    c
}
