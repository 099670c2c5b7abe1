/*
 * Opens a publisher's home page and the help page under Robolectric, after putting rows into the
 * local tables. The publisher test reuses one activity for a second publisher by delivering a new
 * intent through the controller, so the page must reload its name, count and list in place. Help
 * is shown once from built-in text and once from a stored row.
 */
package com.ixvinia.bddisksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinia.bddisksearch.adapter.PublisherContentAdapter;
import com.ixvinia.bddisksearch.beans.Publisher;
import com.ixvinia.bddisksearch.ui.HelpActivity;
import com.ixvinia.bddisksearch.ui.PublisherHomePageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * A publisher's page and the help page.
 */
public class PageScreensTest extends AppTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void publisherPageListsThatPublishersResources() throws Exception {
        // Rows a and b keep the helper's default publisher, which the count of 2 below ties to id
        // 42, while c belongs to publisher 7.
        putTable("BmobResource", resource("a", 1), resource("b", 9),
                resource("c", 5).put("publisherId", "7"));
        Publisher p = new Publisher();
        p.id = "42";
        p.bdNickName = "老王";
        ActivityController<PublisherHomePageActivity> controller = Robolectric.buildActivity(
                PublisherHomePageActivity.class, PublisherHomePageActivity.Instance(app, p)).setup();
        PublisherHomePageActivity page = controller.get();
        idle();
        assertEquals("老王", text(page, R.id.txt_publisher_name));
        assertEquals("共发布2条资源", text(page, R.id.txt_resource_count));
        // b, with count 9, is listed before a, with count 1.
        assertEquals(Arrays.asList("b", "a"), titles((ListView) page.findViewById(R.id.pull_refresh_list)));

        // A publisher row's logo opens that publisher's page, which the open screen then shows.
        Publisher other = new Publisher();
        other.id = "7";
        other.bdNickName = "小张";
        PublisherContentAdapter publishers = new PublisherContentAdapter(page, Arrays.asList(p, other));
        // Position 1 is rendered into the row view made for position 0, so a recycled row must be
        // rebound to the second publisher.
        View row = publishers.getView(1, publishers.getView(0, null, null), null);
        assertEquals("小张", ((TextView) row.findViewById(R.id.txt_publisher_name)).getText().toString());
        row.findViewById(R.id.iv_publisher_logo).performClick();
        // The started intent is delivered to the same activity, which reloads for publisher 7 and
        // shows its single resource, c.
        controller.newIntent(nextStartedActivity());
        idle();
        assertEquals("小张", text(page, R.id.txt_publisher_name));
        assertEquals("共发布1条资源", text(page, R.id.txt_resource_count));
        assertEquals(Arrays.asList("c"), titles((ListView) page.findViewById(R.id.pull_refresh_list)));

        ((ViewGroup) page.findViewById(R.id.actionbar_comment)).getChildAt(1).performClick();
        // The second child of the action bar acts as back and finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void helpShowsTheChannelsTextElseTheBuiltInOne() throws Exception {
        startMain().findViewById(R.id.tv_navi_help).performClick();
        // The help item starts HelpActivity. With no HelpContent table, the built-in text is
        // shown, and it names the settings feedback path.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, nextStartedActivity()).setup().get();
        idle();
        assertTrue(text(help, R.id.txt_content).contains("【设置】-【反馈】"));

        // Given a common row and a row for this channel, the channel's text wins, and its markup
        // is rendered so only the words remain.
        putTable("HelpContent", new JSONObject().put("cnId", "common").put("strContent", "通用帮助"),
                new JSONObject().put("cnId", "baidu").put("strContent", "<b>渠道帮助</b>"));
        // This one is built without an intent, since only the stored rows matter here.
        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle();
        assertEquals("渠道帮助", text(help, R.id.txt_content));
    }
}
