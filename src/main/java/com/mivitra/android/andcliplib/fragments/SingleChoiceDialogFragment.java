/*
 * Shows a list AlertDialog built from its argument Bundle. When a row is tapped, it passes the row
 * index and the caller's params Bundle to a SingleChoiceListener. That listener is the target
 * fragment if it implements the interface, and the activity otherwise. If neither does, the tap
 * only closes the dialog.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * リスト選択ダイアログ
 */
public final class SingleChoiceDialogFragment
extends DialogFragment
implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int requestCode = getTargetRequestCode();
        SingleChoiceListener callback = null;
        if (getTargetFragment() instanceof SingleChoiceListener) {
            callback = (SingleChoiceListener) getTargetFragment();
        } else if (getActivity() instanceof SingleChoiceListener){
            callback = (SingleChoiceListener) getActivity();
        }

        if (callback != null) {
            dialog = this.getDialog();
            Bundle params = this.getArguments().getBundle("params");
            // For a tap on the second row, result is 1, and requestCode is whatever the builder
            // set, such as 4 for the row context menu.
            callback.onChoiceSelected(requestCode, params, which);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setCancelable(true);

        // A title resource takes priority over the title string. With neither, the dialog has no
        // title.
        if (args.getInt("title_resource") != -1) {
            builder.setTitle(args.getInt("title_resource"));
        } else if (args.getString("title") != null) {
            builder.setTitle(args.getString("title"));
        }

        CharSequence[] items = args.getCharSequenceArray("items");

        // An explicit item array takes priority over item_resource.
        if (items != null) {
            builder.setItems(items, this);
        } else {
            builder.setItems(args.getInt("item_resource"), this);
        }

        return builder.create();
    }

}
