/*
 * Tests the bookmarks tab of MainActivity against the browser bookmarks provider from the test
 * stubs. The first test registers that provider, inserts rows with and without a favicon, and
 * checks the listed rows, icons, font size, tap copy and long-press actions. The second registers
 * nothing and checks that the tab ends loading with an empty list.
 */
package com.mivitra.android.andcliplib.fragments;

import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertFontSize;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertLongPressActions;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.assertProgressStopped;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.await;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.clip;
import static com.mivitra.android.andcliplib.fragments.TabTestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.android.andclip.MainActivity;
import com.mivitra.android.andclip.R;
import com.mivitra.android.andcliplib.DrawableIds2;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.stubs.BrowserBookmarksProviderStub;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTabFragmentTest {

    private static void bookmark(final String title, final String url, final int bookmark, final int visits,
            final byte[] favicon) {
        final ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("bookmark", bookmark);
        values.put("visits", visits);
        values.put("favicon", favicon);
        // Goes through the application's resolver, so it only lands when a provider for the
        // browser authority is registered.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://browser/bookmarks"), values);
    }

    /**
     * Builds the row at position through the adapter and returns the drawable in its bookmark
     * icon.
     */
    private static Drawable icon(final ListView list, final int position) {
        return ((ImageView) list.getAdapter().getView(position, null, list).findViewById(IdRes.bookmarkIcon)).getDrawable();
    }

    @Test
    public void listsBookmarksWithFaviconAndCopiesTheUrl() {
        // Only this test registers the provider; the other test relies on it being absent.
        Robolectric.setupContentProvider(BrowserBookmarksProviderStub.class, "browser");
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 5 PNG lets the test recognise the decoded favicon by its height of 5.
        Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        bookmark("Example", "http://example.com/", 1, 5, png.toByteArray());
        bookmark("News", "http://news.example/", 1, 9, null);
        // Visited only has bookmark 0, so it is not listed and two rows remain.
        bookmark("Visited only", "http://visited.example/", 0, 20, null);
        pref("key_fontsize", "30");

        final MainActivity activity = TabTestSupport.openTab(3).get();
        final ListView list = activity.findViewById(IdRes.bookmark_list);
        await(() -> list.getCount() > 0);

        assertEquals(2, list.getCount());
        // The title view holds the URL and the subtitle view the page title, as the variable names
        // show.
        final TextView url = list.getAdapter().getView(0, null, list).findViewById(IdRes.title);
        final TextView title = list.getAdapter().getView(0, null, list).findViewById(IdRes.subtitle);
        // Row 0 is News, which was inserted second, so the list does not keep insertion order.
        assertEquals("http://news.example/", url.getText().toString());
        assertEquals("News", title.getText().toString());
        // With no favicon the row uses the default icon, so both share one constant state,
        // compared by identity.
        assertSame(activity.getResources().getDrawable(DrawableIds2.defaultBookmarkIcon).getConstantState(),
                icon(list, 0).getConstantState());
        // Height 5 shows the favicon row holds the bitmap decoded from the PNG.
        assertEquals(5, ((BitmapDrawable) icon(list, 1)).getBitmap().getHeight());
        assertFontSize(30, list, IdRes.title);
        assertProgressStopped(activity);

        // Tapping the Example row copies its URL.
        list.performItemClick(null, 1, 0);
        assertEquals("http://example.com/", clip());
        assertLongPressActions(activity, list, 1, "http://example.com/", "Copy the title", "Example");
    }

    @Test
    public void withoutABookmarksProviderTheListIsEmpty() {
        final MainActivity activity = TabTestSupport.openTab(3).get();
        // With no provider answering, the test waits for the progress indicator to leave the
        // visible state and expects an empty list.
        await(() -> activity.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        assertEquals(0, ((ListView) activity.findViewById(IdRes.bookmark_list)).getCount());
    }
}
