/*
 * Click listener that only dismisses the Dialog it was built with whenever its attached view is
 * clicked.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Dialog;
import android.view.View;

final class CloseDialogClickListener
implements View.OnClickListener {
    final RegistrationListFragment host;
    private final Dialog dialog;

    CloseDialogClickListener(RegistrationListFragment host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
