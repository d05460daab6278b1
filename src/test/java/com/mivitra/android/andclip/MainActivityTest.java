package com.mivitra.android.andclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.mivitra.android.andcliplib.AttrIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithTabButtonsAndHistoryTabOnTheChosenTheme() {
        Main.sFirstRun = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("key_theme", "2").commit();

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // history, registration, contacts, bookmarks and (pro) extra; applications is off by default
        final ViewGroup tabs = activity.findViewById(R.id.layout_tab);
        assertEquals(5, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).findViewById(R.id.imgTabbutton).isSelected());
        assertFalse(tabs.getChildAt(1).findViewById(R.id.imgTabbutton).isSelected());

        final Fragment history = activity.getFragmentManager().findFragmentByTag("HistoryTabFragment");
        assertTrue(history.isAdded());
        assertFalse(history.isHidden());
        assertTrue(activity.getFragmentManager().findFragmentByTag("RegistTabFragment").isHidden());

        final TypedValue value = new TypedValue();
        assertTrue(activity.getTheme().resolveAttribute(AttrIds.missingTextColor, value, true));
    }
}
