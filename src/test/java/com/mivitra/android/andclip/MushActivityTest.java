/*
 * Checks how a history-tab tap ends in each activity. When MushActivity is started by the
 * intercept intent, the tapped text is returned as the result and the activity finishes. In
 * MainActivity the same tap puts the text on the clipboard and the screen stays open.
 */
package com.mivitra.android.andclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.history.HistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MushActivityTest {

    /** Taps the first row of the history tab, once its loader has listed the rows. */
    private static void tapFirstHistoryRow(final Activity activity) {
        // The loader's rows are posted to the main thread, so the looper is idled before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = activity.getFragmentManager().findFragmentByTag("HistoryTabFragment")
                .getView().findViewById(IdRes.F);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
    }

    @Test
    public void aTapInMushroomModeReturnsTheItemAndOutsideItCopies() {
        // AsyncTasks run on the calling thread, so loading finishes within the looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final Context app = RuntimeEnvironment.getApplication();
        new HistoryStore(app).saveValue("text for the input method");

        // The intercept action with the replace category and a replace_key extra; resolveActivity
        // shows the manifest routes it to MushActivity.
        final Intent mushroom = new Intent("com.adamrocker.android.simeji.ACTION_INTERCEPT")
                .addCategory("com.adamrocker.android.simeji.REPLACE")
                .putExtra("replace_key", "typed");
        assertEquals(MushActivity.class.getName(),
                app.getPackageManager().resolveActivity(mushroom, 0).activityInfo.name);

        final MushActivity mush = Robolectric.buildActivity(MushActivity.class, mushroom).setup().get();
        tapFirstHistoryRow(mush);
        assertEquals(Activity.RESULT_OK, shadowOf(mush).getResultCode());
        assertEquals("text for the input method", shadowOf(mush).getResultIntent().getStringExtra("replace_key"));
        assertTrue(mush.isFinishing());

        final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is emptied so the later check proves the tap copied.
        clipboard.setText("");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapFirstHistoryRow(main);
        assertEquals("text for the input method", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(main.isFinishing());
    }
}
