/*
 * Shows a multi-choice AlertDialog built from its argument Bundle, and reports the final checked
 * states when the positive button is pressed. The boolean array from the arguments is held in
 * checkedItems and updated in place by each toggle. On the positive button it is handed to a
 * MultiChoiceListener found on the target fragment or, failing that, the activity. onCreateDialog
 * must run before any click, because it is what loads the array.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * マルチ選択ダイアログ
 */
public final class MultiChoiceDialogFragment
extends DialogFragment
implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After destroy the array is dropped. A later onCreateDialog reads it again from the
        // arguments.
        checkedItems = null;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button reports. Negative and neutral clicks do nothing here beyond the
        // dialog's own dismissal.
        switch (which) {
        case AlertDialog.BUTTON_POSITIVE:
            int requestCode = getTargetRequestCode();
            MultiChoiceListener callback = null;
            // The target fragment takes priority over the activity. If neither implements
            // MultiChoiceListener, the result is dropped.
            if (getTargetFragment() instanceof MultiChoiceListener) {
                callback = (MultiChoiceListener) getTargetFragment();
            } else if (getActivity() instanceof MultiChoiceListener) {
                callback = (MultiChoiceListener) getActivity();
            }

            if (callback != null) {
                dialog = this.getDialog();
                Bundle params = this.getArguments().getBundle("params");
                callback.onCheckedResult(requestCode, checkedItems);
            }
            break;
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row index. For example, unchecking the third row sets checkedItems[2] to
        // false.
        checkedItems[which] = isChecked;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        checkedItems = args.getBooleanArray("check_state");
        Activity activity = this.getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);

        if (args.getInt("title_resource") != -1) {
            builder.setTitle(args.getInt("title_resource"));
        } else {
            builder.setTitle(args.getString("title"));
        }

        if (args.getInt("message_resource") != -1) {
            builder.setMessage(args.getInt("message_resource"));
        } else {
            builder.setMessage(args.getString("message"));
        }

        // The positive button is always added, even with no resource and a null string. Negative
        // and neutral buttons appear only when one of their values is set.
        if (args.getInt("positive_button_resouce") != -1) {
            builder.setPositiveButton(args.getInt("positive_button_resouce"), this);
        } else {
            builder.setPositiveButton(args.getString("positive_button"), this);
        }

        if (args.getInt("negative_button_resouce") != -1) {
            builder.setNegativeButton(args.getInt("negative_button_resouce"), this);
        } else if (args.getString("negative_button") != null){
            builder.setNegativeButton(args.getString("negative_button"), this);
        }

        if (args.getInt("neutral_button_resouce") != -1) {
            builder.setNeutralButton(args.getInt("neutral_button_resouce"), this);
        } else if (args.getString("neutral_button") != null) {
            builder.setNeutralButton(args.getString("neutral_button"), this);
        }

        CharSequence[] items = args.getCharSequenceArray("items");

        // An explicit item array takes priority over item_resource.
        if (items != null) {
            builder.setMultiChoiceItems(items, checkedItems, this);
        } else {
            builder.setMultiChoiceItems(args.getInt("item_resource"), checkedItems, this);
        }


        return builder.create();
    }

    private boolean[] checkedItems;

}
