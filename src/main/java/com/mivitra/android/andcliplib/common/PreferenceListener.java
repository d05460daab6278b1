package com.mivitra.android.andcliplib.common;

/**
 * PreferenceListener.
 */
public interface PreferenceListener {}
