/*
 * Validates the new-folder dialog and, on success, adds a folder under the host's current folder
 * and reloads the list. A blank name, or a password that differs from its confirmation, shows a
 * toast and leaves the dialog open. An empty password is allowed: two empty fields match, so the
 * folder is added with an empty password.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.regist.ClipRepository;
import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.ToastHelper;

final class RegisterFolderClickListener
implements View.OnClickListener {

    private final Dialog dialog;
    private final EditText nameInput;
    private final EditText newPasswordInput;
    private final EditText confirmInput;
    private final ClipRepository registrationManager;
    private final EditText hintInput;
    final RegistrationListFragment host;

    RegisterFolderClickListener(
            RegistrationListFragment host,
            EditText nameInput,
            EditText newPasswordInput,
            EditText confirmInput,
            ClipRepository registrationManager,
            EditText hintInput,
            Dialog dialog) {
        this.host = host;
        this.nameInput = nameInput;
        this.newPasswordInput = newPasswordInput;
        this.confirmInput = confirmInput;
        this.registrationManager = registrationManager;
        this.hintInput = hintInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        /* 新しいフォルダを作成 */
        if (AppUtils.isBlank(nameInput.getText().toString())) {
            /* フォルダ名が未入力の場合 */
            ToastHelper.showResource(host.getHostActivity(),
                    StringResources.msg_input_required,
                    Toast.LENGTH_LONG);
        } else if (!newPasswordInput.getText().toString().equals(confirmInput.getText().toString())) {
            /* パスワードが一致しない場合 */
            ToastHelper.showResource(host.getHostActivity(),
                    StringResources.msg_password_mismatch,
                    Toast.LENGTH_LONG);
            // Both password fields are cleared so that the pair is entered again from scratch.
            newPasswordInput.setText("");
            confirmInput.setText("");
        } else {
            /* リストに追加 */
            registrationManager.addFolder(
                    host.currentFolderId,
                    newPasswordInput.getText().toString(),
                    nameInput.getText().toString(),
                    hintInput.getText().toString());
            // The dialog closes only on this path, before loader 1 is started on host.
            dialog.dismiss();
            /* 再描画 */
            host.getLoaderManager().initLoader(1, null, host);
        }
    }
}
