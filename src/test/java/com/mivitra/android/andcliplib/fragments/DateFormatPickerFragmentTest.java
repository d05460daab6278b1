/*
 * Tests the date-time controls of the extra tab in MainActivity. Setup opens the tab through the
 * last tab button, and helpers find dialogs by fragment tag after idling the main looper. The
 * first test chooses a listed format, then enters a custom pattern through the last choice. It
 * then checks that copy and share format the moment of the tap with that pattern. The second test
 * checks that an invalid or empty pattern is refused and that the help button opens the format
 * reference.
 */
package com.mivitra.android.andcliplib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mivitra.android.andclip.Main;
import com.mivitra.android.andclip.MainActivity;
import com.mivitra.android.andclip.R;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.StringResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class DateFormatPickerFragmentTest {

    /**
     * A pattern with milliseconds, used both as the custom input and to parse the copied and
     * shared text back.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    private MainActivity activity;
    private View tab;

    @Before
    public void openExtraTab() {
        Main.sFirstRun = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup tabs = activity.findViewById(R.id.layout_tab);
        // The last button in layout_tab opens the extra tab; idling lets its fragment attach
        // before it is found by tag.
        tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.imgTabbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab = activity.getFragmentManager().findFragmentByTag("ExtraTabFragment").getView();
    }

    /**
     * Idles first so a DialogFragment shown just before is attached, then returns its AlertDialog.
     */
    private AlertDialog dialog(final String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Edit date-time, pick the last choice (custom format) and return the input dialog. */
    private AlertDialog customFormatInput() {
        tab.findViewById(IdRes.button_edit_datetime).performClick();
        final ListView choices = dialog("choice_format").getListView();
        choices.performItemClick(null, choices.getCount() - 1, 0);
        return dialog("custom_format");
    }

    /**
     * Sets the text of the dialog's view, which must be an EditText, presses OK and idles so any
     * toast or saved preference is in place.
     */
    private static void enter(final AlertDialog input, final String text) {
        ((EditText) shadowOf(input).getView()).setText(text);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The chosen pattern stored in key_copy_datetime; null means no format has been saved.
     */
    private static String saved(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("key_copy_datetime", null);
    }

    @Test
    public void copyAndShareFormatTheMomentOfTheTapInTheChosenFormat() throws Exception {
        tab.findViewById(IdRes.button_edit_datetime).performClick();
        // With nothing saved, the first choice is the checked one.
        assertEquals(0, dialog("choice_format").getListView().getCheckedItemPosition());
        dialog("choice_format").getListView().performItemClick(null, 1, 0);
        // Choice 1 stores yyyy/MM/dd HH:mm:ss as the pattern.
        assertEquals("yyyy/MM/dd HH:mm:ss", saved(activity));

        enter(customFormatInput(), PATTERN);
        assertEquals(PATTERN, saved(activity));

        // The pause separates tap from earlier moments, so a parsed time at or after it shows the
        // text was made at the click, to the millisecond.
        Thread.sleep(20);
        final long tap = System.currentTimeMillis();
        tab.findViewById(IdRes.button_copy_datetime).performClick();
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        final String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(new SimpleDateFormat(PATTERN).parse(copied).getTime() >= tap);

        tab.findViewById(IdRes.button_share_datetime).performClick();
        // Share posts a notification, whose text is parsed and checked the same way.
        final Notification reserve = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        final String shared = reserve.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(new SimpleDateFormat(PATTERN).parse(shared).getTime() >= tap);
    }

    @Test
    public void aCustomPatternThatIsNotValidIsRefusedAndHelpOpensTheFormatReference() {
        // q is not a SimpleDateFormat pattern letter, so the pattern is rejected, the toast names
        // the letter and nothing is saved.
        enter(customFormatInput(), "yyyy-MM-dd qq");
        assertEquals(null, saved(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("q"));

        // An empty pattern is refused with its own message.
        enter(customFormatInput(), "");
        assertEquals(null, saved(activity));
        assertEquals(activity.getString(StringResources.error_empty_format), ShadowToast.getTextOfLatestToast());

        // The neutral button opens the format help URL with ACTION_VIEW.
        customFormatInput().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(activity.getString(StringResources.format_help_url), help.getDataString());
    }
}
