/*
 * Collects settings for a multi-choice dialog and packs them into the argument Bundle of a new
 * MultiChoiceDialogFragment. Each key written in build must be spelled exactly as the fragment's
 * onCreateDialog reads it, including the "resouce" keys. Resource fields use -1 for none, which
 * makes the fragment fall back to the matching string field.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.mivitra.android.andclip.R;

/**
 * マルチ選択ダイアログ生成クラス
 */
public final class MultiChoiceDialogBuilder {

    public final MultiChoiceDialogBuilder useSearchSettingItems() {
        // items stays null unless set, so the fragment builds its rows from this array resource.
        this.itemResource = R.array.items_search_setting;
        return this;
    }

    public final MultiChoiceDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The fragment writes each toggle into this array by row index, so it needs an entry for every
     * row.
     */
    public final MultiChoiceDialogBuilder setCheckedItems(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
        return this;
    }

    /**
     * Each call makes a new fragment with its own Bundle, built from the builder's current fields.
     */
    public final MultiChoiceDialogFragment build() {
        Bundle args = new Bundle();
        MultiChoiceDialogFragment frag = new MultiChoiceDialogFragment();

        args.putCharSequenceArray("items", items);
        args.putInt("item_resource", itemResource);
        args.putBooleanArray("check_state", checkedItems);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("title_resource", titleResource);
        args.putInt("message_resource", messageResource);
        args.putString("positive_button", positiveButton);
        args.putString("negative_button", negativeButton);
        args.putString("neutral_button", neutralButton);
        args.putInt("positive_button_resouce", positiveButtonResource);
        args.putInt("negative_button_resouce", negativeButtonResource);
        args.putInt("neutral_button_resouce", neutralButtonResource);
        args.putBundle("params", params);
        frag.setArguments(args);
        // With targetFragment null, the fragment reports to the activity if it implements
        // MultiChoiceListener. requestCode is 1 by default.
        frag.setTargetFragment(targetFragment, requestCode);
        return frag;
    }

    public final MultiChoiceDialogBuilder setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
        return this;
    }

    public final MultiChoiceDialogBuilder setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
        return this;
    }

    private String title = null;
    private String message = null;
    /**
     * -1 marks an unset resource id. The fragment then uses the string field, which may be null.
     */
    private int titleResource = -1;
    private int messageResource = -1;
    /**
     * Defaults to 0 and is read only when items is null.
     */
    private int itemResource;
    private CharSequence[] items;
    private boolean[] checkedItems;
    private String positiveButton = null;
    private String negativeButton = null;
    private String neutralButton = null;
    private int positiveButtonResource = -1;
    private int negativeButtonResource = -1;
    private int neutralButtonResource = -1;
    private Bundle params = null;
    private Fragment targetFragment;
    private int requestCode = 1;
}
