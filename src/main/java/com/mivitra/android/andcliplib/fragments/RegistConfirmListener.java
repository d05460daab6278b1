/*
 * OK-button handler of the registration dialog. It reads the registration entry chosen in the
 * spinner, closes the dialog, and passes the typed title, that entry and the history items it was
 * built with to HistoryListFragment.registerEntries.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.mivitra.android.andcliplib.common.ValueHolder;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.data.RegistrationEntry;

/**
 * OKボタンリスナー
 *
 */
final class RegistConfirmListener implements View.OnClickListener {

    final HistoryListFragment fragment;

    private final Spinner spinner;
    private final Dialog dialog;
    private final EditText textInput;
    private final HistoryItem[] entries;

    RegistConfirmListener(final HistoryListFragment fragment, final Spinner spinner, final Dialog dialog, final EditText textInput, final HistoryItem[] entries) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.dialog = dialog;
        this.textInput = textInput;
        this.entries = entries;
    }

    @Override
    public final void onClick(final View v) {
        // 選択したパスを取得する
        final RegistrationEntry category = (RegistrationEntry) ((ValueHolder) spinner.getSelectedItem()).getValue();
        dialog.dismiss();
        // The dialog is already dismissed when registration runs, so the text is read from the
        // input after dismissal.
        this.fragment.registerEntries(this.textInput.getText().toString(), category, this.entries);
    }
}
