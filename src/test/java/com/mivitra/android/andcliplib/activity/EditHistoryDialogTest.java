/*
 * Opens EditHistoryDialog with a history item and the quotation mark "# " passed as intent extras,
 * then drives its convert list, fill button, ReplaceActivity round trip and cancel button. After
 * each step it checks the edit text and the length view. replace depends on convert(0) starting
 * ReplaceActivity for a result, and the test hands that result back to the dialog itself.
 */
package com.mivitra.android.andcliplib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.data.HistoryDataParcelable;
import com.mivitra.android.andcliplib.data.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditHistoryDialogTest {

    private EditHistoryDialog dialog;
    private EditText text;

    /**
     * Saves the dialog and its edit field for the helpers and assertions that follow.
     */
    private void open(final String value) {
        final HistoryItem item = new HistoryItem();
        item.setTitle(value);
        final Intent intent = new Intent()
                .putExtra("INTENT_HISTORY_DATA", new HistoryDataParcelable(item))
                .putExtra("INTENT_QUOTATION_MARKS", "# ");
        dialog = Robolectric.buildActivity(EditHistoryDialog.class, intent).setup().get();
        text = dialog.findViewById(IdRes.editText);
    }

    /**
     * Clicking convert shows an alert list. The first idle lets it appear, clickOnItem picks an
     * entry by position, and the second idle runs that entry's action. Position 0 opens replace, 1
     * quotes each line, and 2 upper-cases the text.
     */
    private void convert(final int choice) {
        dialog.findViewById(IdRes.convertButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills ReplaceActivity as the user does and hands its answer back to the dialog. */
    private void replace(final String before, final String after, final boolean regex) {
        convert(0);
        final Intent started = shadowOf(dialog).getNextStartedActivityForResult().intent;
        final ReplaceActivity replace = Robolectric.buildActivity(ReplaceActivity.class, started).setup().get();
        ((EditText) replace.findViewById(IdRes.replace_before)).setText(before);
        ((EditText) replace.findViewById(IdRes.replace_after)).setText(after);
        ((CheckBox) replace.findViewById(IdRes.use_regex)).setChecked(regex);
        replace.findViewById(IdRes.positiveButton).performClick();
        // The replace activity's result code and intent are delivered to the dialog by hand, as if
        // the system had returned them.
        shadowOf(dialog).receiveResult(started, shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
    }

    @Test(timeout = 60000)
    public void convertsReplacesFillsBackAndCountsTheLength() {
        open("ab\nab");
        // The length counts the newline: "ab\nab" is 2 + 1 + 2 = 5.
        assertEquals("5", ((TextView) dialog.findViewById(IdRes.lengthView)).getText().toString());

        convert(1);
        // The "# " mark is put in front of every line, not only the first.
        assertEquals("# ab\n# ab", text.getText().toString());
        convert(10);
        convert(2);
        assertEquals("# AB\n# AB", text.getText().toString());

        // Fill puts the item's original text back, undoing the quoting and upper-casing.
        dialog.findViewById(IdRes.fillButton).performClick();
        assertEquals("ab\nab", text.getText().toString());

        // A plain replace changes every match, on both lines: "ab\nab" becomes "aab\naab".
        replace("a", "aa", false);
        assertEquals("aab\naab", text.getText().toString());
        // "^" matches at the start of each line, and "$1" refers to the captured group, so each
        // "aab" becomes "a-b". The length becomes 3 + 1 + 3 = 7.
        replace("^a(a)", "$1-", true);
        assertEquals("a-b\na-b", text.getText().toString());
        assertEquals("7", ((TextView) dialog.findViewById(IdRes.lengthView)).getText().toString());

        // "(" is not a valid pattern, so the text stays unchanged and a toast reports the error.
        replace("(", "x", true);
        assertEquals("a-b\na-b", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replaceNeedsTheSearchedTextAndCancelLeavesNoResult() {
        open("x");
        convert(0);
        final Intent started = shadowOf(dialog).getNextStartedActivityForResult().intent;
        final ReplaceActivity replace = Robolectric.buildActivity(ReplaceActivity.class, started).setup().get();
        // With the search field left empty, the positive button does not finish ReplaceActivity.
        replace.findViewById(IdRes.positiveButton).performClick();
        assertFalse(replace.isFinishing());

        // Cancel finishes the dialog with RESULT_CANCELED.
        dialog.findViewById(IdRes.cancelButton).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }
}
