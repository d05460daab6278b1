/*
 * Builds a ProgressDialog from its argument Bundle. Title and message come from resource ids when
 * those are not -1, and from plain strings otherwise. The indeterminate and cancelable flags come
 * from the arguments, with the class defaults as fallback.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * プログレスバー
 */
public final class ProgressDialogFragment
extends DialogFragment {

    /**
     * These Boolean objects are unboxed where assigned to boolean. Together the defaults give an
     * indeterminate, non-cancelable dialog.
     */
    static final Boolean DEFAULT_INDETERMINATE = true;
    static final Boolean DEFAULT_CANCELABLE = false;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle params = this.getArguments();
        Activity activity = this.getActivity();
        ProgressDialog dialog = new ProgressDialog(activity);
        String title = params.getString("title");
        String message = params.getString("message");
        boolean indeterminate = DEFAULT_INDETERMINATE;
        boolean cancelable = DEFAULT_CANCELABLE;

        // The arguments must hold -1 to use the plain title; a missing key reads as 0.
        if (params.getInt("title_resource") != -1) {
            title = this.getString(params.getInt("title_resource"));
        }

        if (params.getInt("message_resource") != -1) {
            message = this.getString(params.getInt("message_resource"));
        }

        indeterminate = params.getBoolean("indeterminate", DEFAULT_INDETERMINATE);
        cancelable = params.getBoolean("cancelabl", DEFAULT_CANCELABLE);

        // The title is set even when null, while the message is set only when present.
        dialog.setTitle(title);

        if (message != null) {
            dialog.setMessage(message);
        }

        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);

        return dialog;
    }

}
