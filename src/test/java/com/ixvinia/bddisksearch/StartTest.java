/*
 * Builds MainActivity through its whole lifecycle under Robolectric, reads the title, the user
 * line and every tab label from the views, prints them, then checks them and that a tap on the top
 * bar's left menu button shows the side menu.
 */
package com.ixvinia.bddisksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixvinia.bddisksearch.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app starts as the manifest joins it; also the README's start command, which prints what
 * the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainScreenShowsSquareUserLineAndFiveTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs any work posted to the main looper during setup, so views filled by posted
        // callbacks hold their text before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        String title = ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString();
        String userLine = ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString();
        // PagerSlidingTabStrip keeps its tabs in its first child, a container with one view per
        // tab; a tab that is not a TextView would throw on the cast below.
        ViewGroup tabStrip = (ViewGroup) ((PagerSlidingTabStrip) activity.findViewById(R.id.tabs)).getChildAt(0);
        List<String> tabs = new ArrayList<String>();
        for (int i = 0; i < tabStrip.getChildCount(); i++)
            tabs.add(((TextView) tabStrip.getChildAt(i)).getText().toString());
        System.out.println("title: " + title + "\nuser: " + userLine + "\ntabs: " + tabs);

        assertEquals("广场", title);
        assertTrue(userLine.startsWith("ID:"));
        assertEquals("[热门, 最新, 视频, 文档, 种子]", tabs.toString());

        // Visibility is read on frame_navi's parent because the SlidingMenu stub hides and shows
        // its behind frame, not the menu view itself; this holds while frame_navi is the menu
        // layout's root.
        View menu = (View) activity.findViewById(R.id.frame_navi).getParent();
        assertEquals(View.GONE, menu.getVisibility());
        // The stub's toggle() changes visibility at once, so the check right after the click needs
        // no idling.
        activity.findViewById(R.id.topbar_menu_left).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
    }
}
