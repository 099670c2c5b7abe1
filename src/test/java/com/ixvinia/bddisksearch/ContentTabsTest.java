/*
 * Checks each of the five main tabs against its own table: order, paging, the network tip on a
 * missing table, publisher taps, ad mixing, and the tab set surviving a view rebuild. Tab
 * positions 0 to 4 are hot, latest, video, doc and torrent.
 */
package com.ixvinia.bddisksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.bdsss.ad.TestAds;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvinia.bddisksearch.beans.AdShowConfig;
import com.ixvinia.bddisksearch.ui.MainActivity;
import com.ixvinia.bddisksearch.ui.WebActivity;
import com.ixvinia.muzhibuluo.base.BaseFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The five tabs of the main screen, each on its own table.
 */
public class ContentTabsTest extends AppTest {

    @Test
    public void hotTabPagesByDownloadsUntilNoMoreData() throws Exception {
        // Twenty rows f0 to f19 with downloads 0 to 19, plus one row with usrPriority 120 that
        // must never be listed.
        JSONObject[] rows = new JSONObject[21];
        for (int i = 0; i < 20; i++)
            rows[i] = resource("f" + i, i);
        rows[20] = resource("hidden", 99).put("usrPriority", 120);
        putTable("TTopRank2", rows);
        PullToRefreshListView list = tabList(startMain(), 0);
        ListView listView = list.getRefreshableView();

        List<String> titles = titles(listView);
        // Expected first page: 15 rows, f19 down to f5.
        assertEquals(15, titles.size());
        assertEquals(Arrays.asList("f19", "f5"), Arrays.asList(titles.get(0), titles.get(14)));
        // Pulling up adds the remaining five, f4 to f0, for 20 in all; the usrPriority row still
        // stays out.
        pull(list, true);
        assertEquals(20, titles(listView).size());
        assertEquals("f0", titles(listView).get(19));
        pull(list, true);
        // A third page finds nothing, so a toast says so and the list keeps its 20 rows.
        assertEquals("暂无更多数据~", latestToast());
        assertEquals(20, titles(listView).size());
        // Pulling down reloads from the start, back to the first 15.
        pull(list, false);
        assertEquals(15, titles(listView).size());
    }

    @Test
    public void hotTabShowsNetworkTipWhenTableFails() {
        // No table file is written, so the load fails, the tip shows and the list is empty.
        PullToRefreshListView list = tabList(startMain(), 0);
        View tip = ((View) list.getParent()).findViewById(R.id.networkTips);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(0, titles(list.getRefreshableView()).size());
    }

    @Test
    public void avatarTapOpensPublisherSharePage() throws Exception {
        putTable("TTopRank2", resource("a", 1).put("bdResourceUrl", "http://pan.baidu.com/s/x?uk=777&t=1"));
        ListView listView = tabList(startMain(), 0).getRefreshableView();
        rows(listView).getView(0, null, listView).findViewById(R.id.iv_publisher_logo).performClick();
        Intent web = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Expected: the share-home page of the uk value taken from the resource link, with the
        // link's other parameter dropped.
        assertEquals("http://yun.baidu.com/share/home?uk=777", web.getStringExtra("load_url"));
    }

    @Test
    public void oneAdRowIsMixedIntoThePageWhenWapsAdIsOn() throws Exception {
        AdShowConfig config = AdShowConfig.getDefault();
        // Saved before startMain so that the first load sees it.
        config.wapsAd = true;
        MyApplication.getInstance().saveAdConfig(config);
        TestAds.addAd(app, "游戏");
        putTable("TTopRank2", resource("a", 2), resource("b", 1));
        ListView listView = tabList(startMain(), 0).getRefreshableView();
        List<String> titles = titles(listView);
        // Two resources plus one ad make three rows; the ad's position is not fixed, so it is
        // found by name.
        assertEquals(3, titles.size());
        int ad = titles.indexOf("ad:游戏");
        assertTrue(ad >= 0);

        // A row that showed a resource is reused for the ad: a tap on its logo opens nothing.
        View row = rows(listView).getView(ad == 0 ? 1 : 0, null, listView);
        rows(listView).getView(ad, row, listView).findViewById(R.id.iv_publisher_logo).performClick();
        // null means the tap started no activity.
        assertNull(nextStartedActivity());
    }

    @Test
    public void rebuiltMainViewKeepsFiveTabsAndEachPageReportsItsOwnName() {
        MainActivity main = startMain();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment square = fm.findFragmentByTag("mainFramgent");
        // Detaching and reattaching, each committed and run at once, destroys and rebuilds the
        // main fragment's view.
        fm.beginTransaction().detach(square).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(square).commit();
        fm.executePendingTransactions();
        idle();
        assertEquals(5, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        BaseFragment hot = (BaseFragment) square.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // The hot tab's page reports the base fragment's own name, not the name of one of its
        // subclasses.
        assertEquals("ResourceContentDownloadFragment", hot.TAG);
    }

    @Test
    public void latestTabListsNewestFirst() throws Exception {
        // Download counts 9, 1 and 5 would order old, mid, new by downloads, so only publishDate
        // order gives new, mid, old.
        putTable("TTopRank2", resource("old", 9).put("publishDate", "2013-01-01 08:00:00"),
                resource("new", 1).put("publishDate", "2014-06-01 08:00:00"),
                resource("mid", 5).put("publishDate", "2014-01-01 08:00:00"));
        assertEquals(Arrays.asList("new", "mid", "old"), titles(tabList(startMain(), 1).getRefreshableView()));
    }

    @Test
    public void videoTabListsTheVideoTable() throws Exception {
        putTable("TResourceVideo", resource("v1", 1), resource("v2", 2));
        // The TTopRank2 row must not appear; the video rows come higher download count first.
        putTable("TTopRank2", resource("top", 1));
        assertEquals(Arrays.asList("v2", "v1"), titles(tabList(startMain(), 2).getRefreshableView()));
    }

    @Test
    public void docTabListsTheDocTable() throws Exception {
        // A .pdf row still shows, so this tab applies no format filter.
        putTable("TResourceDoc", resource("d1", 4).put("formatInfo", ".pdf"));
        assertEquals(Arrays.asList("d1"), titles(tabList(startMain(), 3).getRefreshableView()));
    }

    @Test
    public void torrentTabListsOnlyTorrents() throws Exception {
        putTable("TResourceTorrentAndDir", resource("t1", 1).put("formatInfo", ".torrent"),
                resource("dir", 8).put("formatInfo", "文件夹"), resource("t2", 3).put("formatInfo", ".torrent"));
        // The folder row has the most downloads, yet only the two torrents show, highest first.
        assertEquals(Arrays.asList("t2", "t1"), titles(tabList(startMain(), 4).getRefreshableView()));
    }
}
