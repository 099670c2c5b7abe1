/*
 * Gives the job tests shared steps: writing and reading table files, starting the main screen,
 * reaching a tab's list, reading and tapping rows, pulling lists, and checking started activities
 * and toasts. Tests write table files before startMain, since the screen reads them as it starts.
 * They call idle after any step that posts work to the main looper.
 */
package com.ixvinia.bddisksearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bdsss.ad.AdInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.bddisksearch.db.DBHelper;
import com.ixvinia.bddisksearch.ui.MainActivity;
import com.ixvinia.muzhibuluo.utils.MessageCenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the job tests: the app as Robolectric starts it from the manifest, the Bmob stand-in's
 * store under its files folder, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** The process outlives a test here: close what the app keeps in static fields. */
    @After
    public void closeProcessState() {
        // Without this, the state that DBHelper and MessageCenter keep would carry into the next
        // test.
        DBHelper.destory();
        MessageCenter.clear();
    }

    protected static void idle() {
        // Runs everything queued on the main looper, such as work posted by the screens and
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected File table(String name) {
        // Each table is one JSON file, files/bmob/<name>.json, holding an array of row objects.
        return new File(app.getFilesDir(), "bmob/" + name + ".json");
    }

    protected void putTable(String name, JSONObject... rows) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows)
            array.put(row);
        // The bmob folder may not exist yet; mkdirs creates it.
        table(name).getParentFile().mkdirs();
        Files.write(table(name).toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected JSONArray readTable(String name) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(table(name).toPath()), StandardCharsets.UTF_8));
    }

    /** A resource row with every key that BmobJsonHandle reads. */
    protected static JSONObject resource(String name, int downloads) throws Exception {
        // Names give stable ids: resource "a" gets objectId "o-a" and res_id "r-a". downloads sets
        // downloadCount, which the tests use to fix the hot order.
        return new JSONObject()
                .put("objectId", "o-" + name).put("res_id", "r-" + name).put("fileName", name)
                .put("fileSize", "1M").put("formatInfo", ".mp4").put("publishDate", "2014-05-01 10:00:00")
                .put("downloadCount", downloads).put("browseCount", 3).put("usrPriority", 1)
                .put("is_offline", 0).put("bdResourceUrl", "http://pan.baidu.com/share/link?shareid=7&uk=42")
                .put("publisherId", "42").put("publisherName", "老王").put("publisherHeadImgUrl", "");
    }

    protected static MainActivity startMain() {
        // setup takes the activity through create, start and resume; idle then lets the first
        // loads finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The list of the main screen's tab at position, after the tab was selected. */
    protected static PullToRefreshListView tabList(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Selecting the tab first makes the pager create its page.
        pager.setCurrentItem(position);
        idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
        // how the page is found inside the main fragment.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("mainFramgent")
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
    }

    protected static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // With header rows the list wraps its adapter; unwrapping gives positions that count data
        // rows only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The file names of a list's rows; an ad row shows as "ad:" and its name. */
    protected static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = rows(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Anything that is not a BmobResource is cast to AdInfo, so any other item type fails
            // here.
            titles.add(item instanceof BmobResource ? ((BmobResource) item).fileName : "ad:" + ((AdInfo) item).getAdName());
        }
        return titles;
    }

    /** A tap on the list's row at index (header rows aside). */
    protected static void tapRow(ListView list, int index) {
        // ListView positions count header rows, so index 0 is the first data row.
        int position = list.getHeaderViewsCount() + index;
        // The row view is built with getView so the click carries a real view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The user pulls the list down (reload) or up (more). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
        // The pull gesture is bypassed: the refresh listener is read from the private field
        // mOnRefreshListener2 and called directly.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
        if (up)
            listener.onPullUpToRefresh(view);
        else
            listener.onPullDownToRefresh(view);
        idle();
    }

    protected Intent nextStartedActivity() {
        // Returns null when no activity was started since the last call.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
