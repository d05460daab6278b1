/*
 * Packs progress-dialog settings into the argument Bundle of a new ProgressDialogFragment, using
 * that fragment's defaults for the indeterminate and cancelable flags.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.mivitra.android.andclip.R;

/**
 * プログレスバー生成
 */
public final class ProgressDialogBuilder {

    public final ProgressDialogBuilder useProgressTitle() {
        // Sets a title resource, which the fragment resolves with getString in place of the title
        // string.
        this.titleResource = R.string.msg_progress;
        return this;
    }

    public final ProgressDialogFragment build() {
        Bundle args = new Bundle();
        ProgressDialogFragment frag = new ProgressDialogFragment();

        args.putString("title", title);
        args.putString("message", message);
        args.putInt("title_resource", titleResource);
        args.putInt("message_resource", messageResource);
        args.putBoolean("indeterminate", indeterminate);
        // The key must read "cancelabl" exactly as the fragment reads it.
        args.putBoolean("cancelabl", cancelable);
        frag.setArguments(args);
        frag.setTargetFragment(targetFragment, requestCode);
        return frag;
    }

    private String title = null;
    private String message = null;
    private int titleResource = -1;
    private int messageResource = -1;
    private boolean indeterminate = ProgressDialogFragment.DEFAULT_INDETERMINATE;
    private boolean cancelable = ProgressDialogFragment.DEFAULT_CANCELABLE;
    private Fragment targetFragment = null;
    /**
     * Defaults to 0. With targetFragment left null, no target fragment is given to the dialog.
     */
    private int requestCode;
}
