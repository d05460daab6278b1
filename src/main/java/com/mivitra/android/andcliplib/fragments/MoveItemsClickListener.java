/*
 * Confirms a move dialog: it moves the chosen rows into the folder picked in a Spinner, then shows
 * that folder. The Spinner's selected entry must be a ValueHolder that wraps a RegistrationEntry.
 * If the target folder has no password, or its id is already in host.authTable, the move happens
 * at once through ClipRepository. Otherwise nothing is moved here, and PasswordActivity starts
 * with request code 2, carrying the rows as parcels under "datas" inside INTENT_USER_PARAMS.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.mivitra.android.andcliplib.activity.PasswordActivity;
import com.mivitra.android.andcliplib.common.ValueHolder;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.andcliplib.data.RegistrationItem;
import com.mivitra.android.andcliplib.data.RegistrationItemParcelable;
import com.mivitra.android.andcliplib.regist.ClipRepository;
import com.mivitra.android.util.AppUtils;

final class MoveItemsClickListener
implements View.OnClickListener {

    private final Dialog dialog;
    private final Spinner spinner;
    private final RegistrationData[] items;
    private final ClipRepository registrationManager;
    final RegistrationListFragment host;

    MoveItemsClickListener(
            RegistrationListFragment host,
            Dialog dialog,
            Spinner spinner,
            RegistrationData[] items,
            ClipRepository registrationManager) {
        this.host = host;
        this.dialog = dialog;
        this.spinner = spinner;
        this.items = items;
        this.registrationManager = registrationManager;
    }

    @Override
    public final void onClick(View v) {
        // In every branch the dialog is dismissed and any action mode is ended first, including
        // the branch that only asks for a password.
        dialog.dismiss();
        if (host.actionMode != null) {
            /* アクティブなアクションモードを終了 */
            host.actionMode.finish();
        }
        /* 選択されたフォルダを取得 */
        RegistrationEntry folder = (RegistrationEntry) ((ValueHolder) spinner.getSelectedItem()).getValue();
        long selectedFolderId = folder.getId();
        // A blank password hash means the target folder has no password, so items move with an empty
        // string.
        if (AppUtils.isBlank(folder.getPasswordHash())) {
            /* パスワード設定なし */
            for (int i = 0; i < items.length; i++) {
                RegistrationData item = items[i];
                if (item.getState() == 0) {
                    // Only state 0 rows go through moveItem with a password. State 1 rows go
                    // through moveFolder with none, and rows in any other state are skipped.
                    registrationManager.moveItem((RegistrationItem) item, selectedFolderId, "");
                } else if (item.getState() == 1) {
                    registrationManager.moveFolder((RegistrationEntry) item, selectedFolderId);
                }
            }
            /* 再描画 */
            host.currentFolderId = selectedFolderId;
            // Even with an empty items array nothing moves, but the host still switches to the
            // target folder and starts loader 1.
            host.getLoaderManager().initLoader(1, null, host);
        } else if (host.authTable.containsKey(selectedFolderId)) {
            /* 既に認証済みの場合 */
            for (int i = 0; i < items.length; i++) {
                RegistrationData item = items[i];
                if (item.getState() == 0) {
                    // The value stored in authTable for the target id is cast to String and used
                    // as the password for each moved item.
                    registrationManager.moveItem((RegistrationItem) item, selectedFolderId, (String) host.authTable.get(selectedFolderId));
                } else if (item.getState() == 1) {
                    registrationManager.moveFolder((RegistrationEntry) item, selectedFolderId);
                }
            }
            /* 再描画 */
            host.currentFolderId = selectedFolderId;
            host.getLoaderManager().initLoader(1, null, host);
        } else {
            /* 認証されていない場合、パスワード入力画面を表示 */
            Intent intent = new Intent(host.getHostActivity(), PasswordActivity.class);
            intent.putExtra("INTENT_HASHED_PASSWORD", folder.getPasswordHash());
            intent.putExtra("INTENT_SALT", folder.getSalt());
            intent.putExtra("INTENT_RETURN_FOLDER_ID", selectedFolderId);
            /* 処理するアイテムを送信 */
            Bundle params = new Bundle();
            // Every row is parceled here whatever its state, while the direct branches act only on
            // states 0 and 1.
            RegistrationItemParcelable[] parcels = new RegistrationItemParcelable[items.length];
            for (int i = 0; i < items.length; i++) {
                parcels[i] = new RegistrationItemParcelable(items[i]);
            }
            params.putParcelableArray("datas", parcels);
            intent.putExtra("INTENT_USER_PARAMS", params);
            host.launchActivityForResult(intent, 2);
        }
    }
}
