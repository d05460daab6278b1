/*
 * Handles the confirm button of the change-password dialog for a folder. On each click it reads
 * both password fields from the dialog by id and rejects a blank or mismatched entry with a toast.
 * Otherwise a fresh ClipRepository re-encrypts the folder with the new password, the list reloads
 * and the dialog closes.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.regist.ClipRepository;
import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.ToastHelper;

/**
 * Sets a new password on an existing folder from the password dialog. oldPassword is passed
 * through to reencryptFolder unchanged.
 */
final class SetPasswordClickListener
implements View.OnClickListener {

    private final Dialog dialog;
    private final RegistrationData item;
    private final String oldPassword;
    final RegistrationListFragment host;

    SetPasswordClickListener(
            RegistrationListFragment host,
            Dialog dialog,
            RegistrationData item,
            String oldPassword) {
        this.host = host;
        this.dialog = dialog;
        this.item = item;
        this.oldPassword = oldPassword;
    }

    @Override
    public final void onClick(View v) {
        // The fields are looked up through the dialog on each click, so its content must hold
        // views with these ids by the time the button is pressed.
        EditText passwordInput = (EditText) dialog.findViewById(IdRes.edit_password);
        EditText confirmInput = (EditText) dialog.findViewById(IdRes.edit_password_confirm);
        // Unlike folder creation, an empty new password is rejected here.
        if (AppUtils.isBlank(passwordInput.getText().toString())) {
            ToastHelper.showResource(
                    host.getHostActivity(),
                    StringResources.msg_input_required,
                    Toast.LENGTH_LONG);
        } else if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
            ToastHelper.showResource(
                    host.getHostActivity(),
                    StringResources.msg_password_mismatch,
                    Toast.LENGTH_LONG);
            // A mismatch clears both fields and keeps the dialog open.
            passwordInput.setText("");
            confirmInput.setText("");
        } else {
            // A new repository is made from the host's activity on every successful click.
            ClipRepository manager = new ClipRepository(host.getHostActivity());
            manager.reencryptFolder(item.getId(), oldPassword, passwordInput.getText().toString());
            host.getLoaderManager().initLoader(1, null, host);
            // The dialog is dismissed only after re-encryption and the loader start.
            dialog.dismiss();

        }
    }
}
