/*
 * Public int aliases for drawable ids in R.drawable, gathered in one class. Each field holds only
 * the resource id, never the image, so callers still have to load the drawable from Resources.
 */
package com.mivitra.android.andcliplib;

public final class DrawableIds2 {
    /**
     * Row and search-result icons.
     */
    public static final int defaultApplicationIcon = R.drawable.default_application_icon;
    public static final int defaultBookmarkIcon = R.drawable.default_bookmark_icon;
    public static final int folderIcon = R.drawable.folder_icon;
    public static final int folderMissingIcon = R.drawable.folder_missing_icon;
    public static final int folderPresentIcon = R.drawable.folder_present_icon;
    public static final int itemIcon = R.drawable.item_icon;
    public static final int itemMaskedIcon = R.drawable.item_masked_icon;
    public static final int j = R.drawable.j;
    public static final int k = R.drawable.k;
    public static final int l = R.drawable.l;
    public static final int m = R.drawable.m;
    public static final int n = R.drawable.n;
    public static final int otherIcon = R.drawable.other_icon;
}
