/*
 * Builds MainActivity under Main and prints its title, then one line per tab with the selected tab
 * marked "(shown)", then an indented dump of the visible views in the main content area.
 */
package com.mivitra.android.andclip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start, as Android does it: Robolectric creates the application Main from the manifest,
 * then MainActivity, and this prints what the main screen shows. Not part of the test run;
 * README names the command. Main checks the app's signature first and exits when it doesn't
 * match, as it does on this unsigned build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Main.class)
public class StartApp {

    @BeforeClass
    public static void announce() {
        System.out.println("Starting Main (signature and permission check first), then MainActivity");
    }

    @Test
    public void start() {
        // setup drives the activity through create, start and resume, so the views read below are
        // inflated and populated.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title: " + activity.getTitle());
        final ViewGroup tabs = activity.findViewById(R.id.layout_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each child of the tab layout holds an imgTabbutton whose tag names the tab; its
            // selected state marks the tab that is on screen.
            final View button = tabs.getChildAt(i).findViewById(R.id.imgTabbutton);
            System.out.println("Tab " + button.getTag() + (button.isSelected() ? " (shown)" : ""));
        }
        print(activity.findViewById(R.id.layout_main_contents), "");
    }

    /**
     * Walks the view tree depth first, adding two spaces of indent per level, so a TextView one
     * level below the contents is printed with "  ". A view that is not VISIBLE returns at once,
     * which hides its whole subtree. A ListView prints its adapter's row count, and because it is
     * also a ViewGroup its laid-out children are walked too.
     */
    private static void print(final View view, final String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            System.out.println(indent + "list of " + ((ListView) view).getCount() + " rows");
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
