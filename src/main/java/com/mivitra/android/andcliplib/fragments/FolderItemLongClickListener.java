/*
 * Handles long presses on list rows by opening a SingleChoiceDialogFragment that targets the host.
 * A row in state 2 gets a one-item reserve-folder menu, but only when the host reports the pro
 * version. Any other row gets the host's context menu captions, with the row parceled under
 * "data". The dialog sends the choice back with request code 5 or 4.
 */
package com.mivitra.android.andcliplib.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.data.RegistrationData;
import com.mivitra.android.andcliplib.data.RegistrationItemParcelable;

final class FolderItemLongClickListener
implements AdapterView.OnItemLongClickListener {
    final RegistrationListFragment host;

    /**
     * コンストラクタ
     * @param host ホスト
     */
    FolderItemLongClickListener(RegistrationListFragment host) {
        this.host = host;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // In action mode a long press does nothing here, but it is still consumed.
        if (host.actionMode == null) {
            RegistrationData item = (RegistrationData) (host.listView.getItemAtPosition(position));
            if (item.getState() == 2) {
                if (host.isProVersion()) {
                    // The menu has a single caption, so the choice reported back is always index
                    // 0.
                    CharSequence[] items = {host.getHostActivity().getString(StringResources.menu_reserve_folder)};
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", host.currentFolderId);

                    SingleChoiceDialogBuilder builder = new SingleChoiceDialogBuilder(host, 5)
                    .setParams(bundle)
                    .setItems(items);
                    SingleChoiceDialogFragment dialog = builder.build();
                    // The tags "folder_reserve" and "long_press" name the dialogs in the host's
                    // FragmentManager.
                    dialog.show(host.getFragmentManager(), "folder_reserve");
                }
            } else {
                /* リストのアイテムに対するコンテキストメニュー表示 */
                Bundle params = new Bundle();
                params.putParcelable("data", new RegistrationItemParcelable(item));

                CharSequence[] itemCaptions = host.getContextMenuItems(item);
                SingleChoiceDialogBuilder builder = new SingleChoiceDialogBuilder(host, 4)
                .setParams(params)
                .setItems(itemCaptions);
                SingleChoiceDialogFragment dialog = builder.build();
                dialog.show(host.getFragmentManager(), "long_press");
            }
        }
        // Returning true consumes every long press, including those that show nothing.
        return true;
    }
}
