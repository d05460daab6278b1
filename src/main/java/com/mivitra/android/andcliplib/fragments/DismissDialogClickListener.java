/*
 * Click listener whose only action is dismissing the Dialog handed to its constructor each time
 * the view is clicked.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener
implements View.OnClickListener {
    final RegistrationListFragment host;
    private final Dialog dialog;

    DismissDialogClickListener(RegistrationListFragment host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
