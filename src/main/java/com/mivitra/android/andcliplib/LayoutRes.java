/*
 * Public int aliases for R.layout ids, gathered in one class. Each field holds only the resource
 * id, and inflating the layout is left to the caller.
 */
package com.mivitra.android.andcliplib;

public final class LayoutRes {
    /**
     * The layouts; file names are the field names in lower case.
     */
    public static final int A = R.layout.a;
    public static final int ACTION_BAR_SPINNER_DROPDOWN_ITEM = R.layout.action_bar_spinner_dropdown_item;
    public static final int ACTION_BAR_SPINNER_ITEM = R.layout.action_bar_spinner_item;
    public static final int application_item = R.layout.application_item;
    public static final int applications_tab = R.layout.applications_tab;
    public static final int B = R.layout.b;
    public static final int bookmark_item = R.layout.bookmark_item;
    public static final int bookmarks_tab = R.layout.bookmarks_tab;
    public static final int check_list_item = R.layout.check_list_item;
    public static final int e = R.layout.e;
    public static final int FRAGMENT_CONTACTS = R.layout.fragment_contacts;
    public static final int fragment_date_format = R.layout.fragment_date_format;
    public static final int h = R.layout.h;
    public static final int j = R.layout.j;
    /**
     * Field names follow no single pattern: some are upper case, some camel case and some copy the
     * resource name, for example layoutCreateItem holds R.layout.layout_create_item while
     * bookmark_item holds R.layout.bookmark_item.
     */
    public static final int layoutCreateItem = R.layout.layout_create_item;
    public static final int layoutEditFolder = R.layout.layout_edit_folder;
    public static final int layoutEditHistory = R.layout.layout_edit_history;
    public static final int layoutEditItem = R.layout.layout_edit_item;
    public static final int layoutPassword = R.layout.layout_password;
    public static final int layoutReplace = R.layout.layout_replace;
    public static final int layoutViewHistory = R.layout.layout_view_history;
    public static final int LIST_ITEM_CONTACT = R.layout.list_item_contact;
    public static final int m = R.layout.m;
    public static final int pref_about = R.layout.pref_about;
    public static final int r = R.layout.r;
    public static final int s = R.layout.s;
    public static final int sort_list_item = R.layout.sort_list_item;
    public static final int view_regist = R.layout.view_regist;
}
