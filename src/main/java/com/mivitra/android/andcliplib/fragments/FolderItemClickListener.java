/*
 * Handles taps on rows of the host's registration list. Outside action mode a tap acts on the
 * tapped RegistrationData by its state: it copies a value, opens a folder once the host's
 * authTable allows it (or launches PasswordActivity with request code 1), or opens a row's
 * children. Inside action mode a tap only refreshes the action mode subtitle with the checked
 * count. The listener reads and writes host fields directly, so the host's actionMode, listView,
 * authTable and currentFolderId must be ready before clicks arrive.
 */
package com.mivitra.android.andcliplib.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;

import com.mivitra.android.andcliplib.MenuIds;
import com.mivitra.android.andcliplib.activity.PasswordActivity;
import com.mivitra.android.andcliplib.data.RegistrationData;

final class FolderItemClickListener
implements AdapterView.OnItemClickListener {

    final RegistrationListFragment host;

    FolderItemClickListener(RegistrationListFragment host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)  {
        // A null actionMode means normal browsing; otherwise the tap goes to the selection-count
        // branch.
        if (host.actionMode == null) {
            RegistrationData item = (RegistrationData) (host.listView.getItemAtPosition(position));
            // State 0 copies the description (the value), state 1 is a folder, and state 2 shows
            // its children. Other states do nothing.
            if (item.getState() == 0) {
                host.copyItemValue(item.getDescription());
            } else if (item.getState() == 1) {
                // An empty password hash means the folder has no password. Otherwise the hash is passed
                // with the salt.
                if ("".equals(item.getPasswordHash())) {
                    /* パスワード設定が無い場合 */
                    host.currentFolderId = item.getId();
                    // A folder with no password opens at once: currentFolderId changes, then
                    // loader 1 is started with host as its callbacks.
                    host.getLoaderManager().initLoader(1, null, host);
                } else if (host.authTable.containsKey(item.getId())) {
                    /* 認証済みの場合 */
                    host.currentFolderId = item.getId();
                    // An id already present in authTable skips the password prompt.
                    host.getLoaderManager().initLoader(1, null, host);
                } else {
                    /* 認証されていない場合、PasswordActivity を呼び出す */
                    Intent intent = new Intent(host.getHostActivity(), PasswordActivity.class);
                    // PasswordActivity gets the stored hash and salt plus the folder id under
                    // INTENT_RETURN_FOLDER_ID.
                    intent.putExtra("INTENT_HASHED_PASSWORD", item.getPasswordHash());
                    intent.putExtra("INTENT_SALT", item.getSalt());
                    intent.putExtra("INTENT_RETURN_FOLDER_ID", item.getId());
                    // The folder is not opened in this branch, and currentFolderId keeps its old
                    // value.
                    host.launchActivityForResult(intent, 1);
                }
            } else if (item.getState() == 2) {
                /* 子アイテム表示 */
                host.currentFolderId = item.getId();
                host.getLoaderManager().initLoader(1, null, host);
            }
        } else {
            /* コンテキストモード */
            ActionMode actionMode = host.actionMode;
            // With 3 checked rows the subtitle is the plural string of MenuIds.menu for 3,
            // formatted with 3. With 0 the subtitle is cleared instead.
            int checkedItems = host.listView.getCheckedItemCount();
            if (checkedItems == 0) {
                actionMode.setSubtitle(null);
            } else {
                Resources resources = host.getHostActivity().getResources();
                actionMode.setSubtitle(String.format(
                        resources.getQuantityString(
                                MenuIds.menu,
                                checkedItems),
                        checkedItems));
            }
        }
    }

}
