/*
 * Collects settings for a single-choice list dialog and packs them into the argument Bundle of a
 * new SingleChoiceDialogFragment. The target fragment and request code set here decide where the
 * chosen row is sent.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Fragment;
import android.os.Bundle;

/**
 * リスト選択ダイアログ生成クラス<br>
 * requestCode 指定の有無で２種類のコンストラクタ
 */
public final class SingleChoiceDialogBuilder {

    /**
     * With this constructor the choice goes to targetFragment under requestCode, provided that
     * fragment implements SingleChoiceListener.
     */
    public SingleChoiceDialogBuilder(Fragment targetFragment, int requestCode) {
        this.targetFragment = targetFragment;
        this.requestCode = requestCode;
    }

    /**
     * コンストラクタ
     */
    public SingleChoiceDialogBuilder() {
        // With no target, the fragment falls back to the activity, and the request code is 1.
        this.requestCode = 1;
    }

    public final SingleChoiceDialogFragment build() {
        Bundle args = new Bundle();
        SingleChoiceDialogFragment frag = new SingleChoiceDialogFragment();

        args.putString("title", title);
        args.putInt("title_resource", titleResource);
        args.putCharSequenceArray("items", items);
        args.putInt("item_resource", itemResource);
        // params comes back unchanged to the listener together with the chosen row, so callers
        // carry context in it, such as a parceled row under "data".
        args.putBundle("params", params);
        frag.setArguments(args);
        frag.setTargetFragment(targetFragment, requestCode);
        return frag;
    }

    public final SingleChoiceDialogBuilder setTitleResource(int titleResource) {
        this.titleResource = titleResource;
        return this;
    }

    public final SingleChoiceDialogBuilder setParams(Bundle params) {
        this.params = params;
        return this;
    }

    public final SingleChoiceDialogBuilder setItems(CharSequence[] items) {
        this.items = items;
        return this;
    }

    public final SingleChoiceDialogBuilder setItemResource(int itemResource) {
        this.itemResource = itemResource;
        return this;
    }

    private Fragment targetFragment;
    private final int requestCode;
    private String title;
    /**
     * -1 means no title resource. The fragment then uses title if it is non-null.
     */
    private int titleResource = -1;
    private CharSequence[] items;
    /**
     * Read only when items is null; 0 by default.
     */
    private int itemResource;
    private Bundle params = null;
}
