/*
 * Public int aliases for the R.xml ids of ten preference screens and the headers file. Field names
 * match the resource names, except preferenceHeaders, which holds R.xml.preference_headers.
 */
package com.mivitra.android.andcliplib;

public final class XmlRes {
    /**
     * The preference screens and headers.
     */
    public static final int pref_applications = R.xml.pref_applications;
    public static final int pref_bookmarks = R.xml.pref_bookmarks;
    public static final int pref_clipboard = R.xml.pref_clipboard;
    public static final int pref_contacts = R.xml.pref_contacts;
    public static final int pref_convert = R.xml.pref_convert;
    public static final int pref_display = R.xml.pref_display;
    public static final int pref_extra = R.xml.pref_extra;
    public static final int pref_general = R.xml.pref_general;
    public static final int pref_notify = R.xml.pref_notify;
    public static final int pref_regist = R.xml.pref_regist;
    public static final int preferenceHeaders = R.xml.preference_headers;
}
