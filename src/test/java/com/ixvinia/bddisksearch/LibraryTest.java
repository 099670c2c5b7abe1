/*
 * Exercises library pieces directly, without any screen: batch request chunking,
 * extension-to-table lookup, JSON row parsing, the format lists, the message centre, and three
 * custom views. Each test builds its own input and checks the result. The only shared setup is the
 * application context app and the idle() and resource() helpers inherited from AppTest. The view
 * tests measure, lay out or touch views by hand, so their expected numbers come straight from the
 * sizes set in the test.
 */
package com.ixvinia.bddisksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;

import com.ixvinia.bddisksearch.beans.BaseCategory;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.muzhibuluo.proxy.DataUtil;
import com.ixvinia.muzhibuluo.utils.FileFormatUtil;
import com.ixvinia.muzhibuluo.utils.MessageCenter;
import com.ixvinia.muzhibuluo.view.NoScrollViewPager;
import com.ixvinia.muzhibuluo.view.SearchKeyWordView;
import com.ixvinia.muzhibuluo.view.SearchViewFlipper;
import com.ixvinia.server.BmobBatchRequest;
import com.ixvinia.server.BmobUtil;
import com.ixvinia.server.IBmobRequestBaseData;
import com.ixvinia.server.BmobJsonHandle;
import com.ixvinia.server.RESTAPIException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The library calls, as their callers use them.
 */
public class LibraryTest extends AppTest {

    /**
     * Minimal batch item: its single field fileName becomes the request body, and
     * getBmobDataClassName supplies the table in the path, as the JSON prefix checked below shows.
     */
    static class Row extends IBmobRequestBaseData {
        String fileName = "f";

        @Override
        public String getBmobDataClassName() {
            return "TResourceVideo";
        }
    }

    @Test
    public void batchRequestSendsItsItemsInChunksOfForty() {
        List<IBmobRequestBaseData> items = new ArrayList<IBmobRequestBaseData>();
        // 95 rows make two full chunks of 40 plus a remainder of 15 (40 + 40 + 15 = 95), so both
        // full and short chunks are covered.
        for (int i = 0; i < 95; i++)
            items.add(new Row());
        BmobBatchRequest request = new BmobBatchRequest(items, BmobBatchRequest.OperType.UPATE);
        int[] sizes = {40, 40, 15};
        for (int size : sizes) {
            // Each loadData call takes the next chunk, and hasData and getRequestData then
            // describe only that chunk, not the whole list.
            request.loadData();
            assertTrue(request.hasData());
            assertEquals(size, ((List<?>) request.getRequestData()).size());
        }
        // After the third chunk is loaded, the JSON still starts with a PUT request (what
        // OperType.UPATE sends) aimed at /1/classes/TResourceVideo.
        assertTrue(request.toJsonString().startsWith(
                "{\"requests\":[{\"body\":{\"fileName\":\"f\"},\"path\":\"/1/classes/TResourceVideo\",\"method\":\"PUT\"}"));
        // A fourth call finds all 95 items used, so hasData turns false; a sending loop can stop
        // on that.
        request.loadData();
        assertFalse(request.hasData());
    }

    @Test
    public void extensionsFindTheirTableAndUnknownOnesTheCommonTable() {
        // Each known extension maps to its own table, and the folder marker 文件夹 maps to the
        // torrent-and-folder table.
        assertEquals("TResourceDoc", BmobUtil.getServiceByExtensionName(".txt").getBmobTableName());
        assertEquals("TResourcePCSoft", BmobUtil.getServiceByExtensionName(".iso").getBmobTableName());
        assertEquals("TResourceSound", BmobUtil.getServiceByExtensionName(".flac").getBmobTableName());
        assertEquals("TResourceVideo", BmobUtil.getServiceByExtensionName(".rmvb").getBmobTableName());
        assertEquals("TResourceTorrentAndDir", BmobUtil.getServiceByExtensionName("文件夹").getBmobTableName());
        // Both .PDF and .jpg fall through to the common table, so an extension that matches no
        // list ends up there rather than failing.
        assertEquals("TResourceCommon", BmobUtil.getServiceByExtensionName(".PDF").getBmobTableName());
        assertEquals("TResourceCommon", BmobUtil.getServiceByExtensionName(".jpg").getBmobTableName());
    }

    @Test
    public void resourceRowsParseAndARowMissingAKeyAbortsTheParse() throws Exception {
        // The second row carries an extra usrPriority key, which parses into the field. The other
        // values come from the resource helper, whose row for b has objectId o-b and download
        // count 4.
        List<BmobResource> parsed = BmobJsonHandle.parseListResource(new JSONArray()
                .put(resource("a", 3)).put(resource("b", 4).put("usrPriority", 7)));
        assertEquals(2, parsed.size());
        assertEquals("o-b", parsed.get(1).getObjectId());
        assertEquals(7, parsed.get(1).usrPriority);
        assertEquals(4, parsed.get(1).downloadCount);
        // A null array gives an empty list, not an exception.
        assertEquals(0, BmobJsonHandle.parseListResource(null).size());
        JSONObject broken = resource("c", 1);
        // Without publishDate the whole call throws JSONException, even though the first row is
        // valid, so a caller never gets a partial list.
        broken.remove("publishDate");
        try {
            BmobJsonHandle.parseListResource(new JSONArray().put(resource("a", 3)).put(broken));
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void categoryParsesFromItsRowAndNeedsEveryKey() throws Exception {
        // The id, title_zh and objectId keys are all read, while the table name comes from
        // BaseCategory.TableName rather than from the row.
        BaseCategory c = DataUtil.parseCategory(new JSONObject().put("id", 5).put("title_zh", "视频").put("objectId", "x"));
        assertEquals(5, c.getId());
        assertEquals("视频", c.getTitle());
        assertEquals(BaseCategory.TableName, c.getTableName());
        try {
            // The same row without objectId throws JSONException, so every key is required.
            DataUtil.parseCategory(new JSONObject().put("id", 5).put("title_zh", "视频"));
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void fileFormatListsAreFilledOnce() {
        List<String> doc = FileFormatUtil.getDocExtensionNames();
        // The same instance comes back on a second call, so the list is built once and then
        // reused; .epub occurring once shows that filling adds no duplicates.
        assertSame(doc, FileFormatUtil.getDocExtensionNames());
        assertEquals(doc.indexOf(".epub"), doc.lastIndexOf(".epub"));
        // Every novel extension is also a document extension.
        assertTrue(doc.containsAll(FileFormatUtil.getNovelExtensionNames()));
        // There are exactly 12 video extensions, so adding or removing one breaks this count.
        assertEquals(12, FileFormatUtil.getVideoExtensionNames().size());
    }

    @Test
    public void messageCenterDeliversOneCopyToEachObserverUntilRemoved() {
        final List<Integer> got = new ArrayList<Integer>();
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
        // The same handler is registered twice, yet one broadcast must still give one message.
        MessageCenter.addNewObserver(h);
        MessageCenter.addNewObserver(h);
        MessageCenter.broadcast(Message.obtain(null, MessageCenter.MSG_FAV_CHANGED));
        // Delivery goes through the handler's queue, so idle() has to run the looper before got is
        // read.
        idle();
        // The list holds 256 exactly once: the what value of MSG_FAV_CHANGED, delivered a single
        // time.
        assertEquals("[256]", got.toString());
        // After one removal nothing more arrives, even though the handler was added twice, so the
        // size stays 1.
        MessageCenter.removeObserver(h);
        MessageCenter.broadcast(Message.obtain(null, MessageCenter.MSG_FAV_CHANGED));
        idle();
        assertEquals(1, got.size());
    }

    @Test
    public void keyWordRowsWrapAndAreCentred() {
        // Three words of 100 x 40 go into a panel 300 wide with unlimited height.
        SearchKeyWordView panel = new SearchKeyWordView(app);
        for (int i = 0; i < 3; i++) {
            View word = new View(app);
            word.setMinimumWidth(100);
            word.setMinimumHeight(40);
            panel.addView(word);
        }
        panel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Two words fit on the first row and the third wraps, so the height covers two rows of 40
        // plus spacing, 92 in all.
        assertEquals(92, panel.getMeasuredHeight());
        panel.layout(0, 0, 300, 92);
        // Each row is centred on its own. The two-word row starts at 42, with its second word at
        // 150, while the lone third word sits further in at 96 on the second row, whose top is 46.
        assertEquals(42, panel.getChildAt(0).getLeft());
        assertEquals(150, panel.getChildAt(1).getLeft());
        assertEquals(96, panel.getChildAt(2).getLeft());
        assertEquals(46, panel.getChildAt(2).getTop());
    }

    @Test
    public void flipperNextPageDropsThePageShown() {
        SearchViewFlipper flipper = new SearchViewFlipper(app);
        View a = new View(app), b = new View(app), c = new View(app);
        flipper.addView(a);
        flipper.addView(b);
        flipper.addView(c);
        // nextPage drops the page shown first, a, so two children remain; the flipper then shows
        // c, as asserted.
        flipper.nextPage();
        assertEquals(2, flipper.getChildCount());
        assertSame(c, flipper.getCurrentView());
    }

    @Test
    public void noScrollPagerTakesNoSwipeWhileDisabled() {
        NoScrollViewPager pager = new NoScrollViewPager(app, null);
        // An adapter with two pages gives the pager somewhere to swipe to, so the touch result
        // depends on the paging flag alone.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        // Paging starts disabled: the pager neither handles nor intercepts the down event.
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
        // Once paging is enabled, the same down event is taken.
        pager.setPagingEnabled(true);
        assertTrue(pager.onTouchEvent(down));
    }

    @Test
    public void restApiExceptionGivesItsMessage() {
        // getMessage returns the text passed to the constructor unchanged.
        assertEquals("quota exceeded", new RESTAPIException("quota exceeded").getMessage());
    }
}
