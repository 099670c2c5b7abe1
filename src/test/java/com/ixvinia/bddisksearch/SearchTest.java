/*
 * Drives SearchActivity under Robolectric, with rows put into the local tables beforehand. The
 * helpers open the screen and wait for its background loads, type and submit a keyword, and read
 * the hot-word panel, the result list and the five recommendation slots. The tests cover built-in
 * versus stored hot words, recommendations and their change button, and search across the six
 * resource tables with paging. They also cover search by author and by torrent type, missing
 * tables, and an empty keyword.
 */
package com.ixvinia.bddisksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.bddisksearch.ui.ResourceDetailActivity;
import com.ixvinia.bddisksearch.ui.SearchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hot words, recommendations and the search of the search screen.
 */
public class SearchTest extends AppTest {

    /**
     * Builds the screen and runs idle(), so hot words and recommendations loaded in the background
     * are in place before anything is read.
     */
    private static SearchActivity openSearch() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
        return search;
    }

    private static List<String> hotWords(SearchActivity search) {
        ViewGroup panel = (ViewGroup) search.findViewById(R.id.txt_hotword_panel);
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < panel.getChildCount(); i++)
            words.add(((TextView) panel.getChildAt(i)).getText().toString());
        return words;
    }

    /**
     * Types the keyword, taps search and waits until every table has answered.
     */
    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_input)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        idle();
    }

    private static ListView results(SearchActivity search) {
        return ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The download counts that the five recommendation slots show. */
    private static List<Integer> recommended(SearchActivity search) {
        // Slots are looked up as item_column1 + i, so their ids must be consecutive. Each must be
        // visible, and its count is read after the 下载： prefix.
        List<Integer> counts = new ArrayList<Integer>();
        for (int i = 0; i < 5; i++) {
            View slot = search.findViewById(R.id.item_column1 + i);
            assertEquals(View.VISIBLE, slot.getVisibility());
            String text = ((TextView) slot.findViewById(R.id.txt_download_cnt)).getText().toString();
            counts.add(Integer.parseInt(text.substring("下载：".length())));
        }
        return counts;
    }

    /**
     * Passes only when each count is one less than the one before, such as 2049, 2048, 2047.
     */
    private static void assertConsecutiveDescending(List<Integer> counts) {
        for (int i = 1; i < counts.size(); i++)
            assertEquals(counts.get(i - 1) - 1, (int) counts.get(i));
    }

    @Test
    public void hotWordsAreBuiltInUntilTheStoreAnswers() throws Exception {
        // Before any HotKeyWord table exists, the four built-in words are shown.
        assertEquals(Arrays.asList("海贼王", "来自星星的你", "哥斯拉", "星际穿越"), hotWords(openSearch()));
        // The row with usrPriority 200 is left out, leaving only 火影.
        putTable("HotKeyWord", new JSONObject().put("hotWord", "火影").put("usrPriority", 1),
                new JSONObject().put("hotWord", "隐藏").put("usrPriority", 200));
        putTable("TResourceVideo", resource("火影忍者", 1));
        SearchActivity search = openSearch();
        assertEquals(Arrays.asList("火影"), hotWords(search));

        ((ViewGroup) search.findViewById(R.id.txt_hotword_panel)).getChildAt(0).performClick();
        // Tapping a hot word puts it in the box and runs the search, which finds the video row.
        idle();
        assertEquals("火影", ((EditText) search.findViewById(R.id.search_input)).getText().toString());
        assertEquals(Arrays.asList("火影忍者"), titles(results(search)));
    }

    @Test
    public void fiveRecommendationsChangeOnRequestAndOpenTheDetail() throws Exception {
        // Rows are made with download counts 0 to 2049 and named after their count, so a slot's
        // text tells which row it shows.
        JSONObject[] rows = new JSONObject[2050];
        for (int i = 0; i < rows.length; i++)
            rows[i] = resource("r" + i, i);
        putTable("TSearchRecommend", rows);
        SearchActivity search = openSearch();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_rant_content_view).getVisibility());
        // Both the first five and the five after change form a run of consecutive counts, counting
        // down.
        assertConsecutiveDescending(recommended(search));
        search.findViewById(R.id.txt_change).performClick();
        List<Integer> counts = recommended(search);
        assertConsecutiveDescending(counts);

        // The first slot opens the detail of the row it shows, whose name is r followed by its
        // count.
        search.findViewById(R.id.item_column1).performClick();
        Intent detail = nextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r" + counts.get(0), ((BmobResource) detail.getSerializableExtra("resource_data")).fileName);
    }

    @Test
    public void searchFindsTheKeywordInAllSixTablesAndByAuthor() throws Exception {
        String[] tables = {"TResourceVideo", "TResourceDoc", "TResourceSound", "TResourceTorrentAndDir",
                "TResourceCommon", "TResourcePCSoft"};
        // Tables 1 to 5 each get one match and one other row, and only table 2's other row has the
        // publisher 老王.
        for (int i = 1; i < tables.length; i++)
            putTable(tables[i], resource("海贼王" + i, i).put("publisherName", "小李"),
                    resource("其他" + i, i).put("publisherName", i == 2 ? "老王" : "小李"));
        // The video table gets 16 matches, v0 to v15, with counts 0 to 15.
        JSONObject[] videos = new JSONObject[16];
        for (int i = 0; i < videos.length; i++)
            videos[i] = resource("海贼王v" + i, i).put("publisherName", "小李");
        putTable(tables[0], videos);
        SearchActivity search = openSearch();
        ViewFlipper flipper = (ViewFlipper) search.findViewById(R.id.view_flipper);

        search(search, "海贼王");
        // The results replace the start view as child 1 of the flipper.
        assertEquals(1, flipper.getDisplayedChild());
        List<String> found = titles(results(search));
        // The first page has 20 rows: one from each of the five small tables plus 15 videos,
        // including v15 but not v0.
        assertEquals(20, found.size());
        assertTrue(found.containsAll(Arrays.asList("海贼王1", "海贼王2", "海贼王3", "海贼王4", "海贼王5", "海贼王v15")));
        // Pulling up loads the next page, whose only row is v0, the 21st.
        pull((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list), true);
        assertEquals("海贼王v0", titles(results(search)).get(20));
        assertEquals(21, titles(results(search)).size());

        search(search, "王3");
        // The keyword matches any part of a name, so 王3 finds only 海贼王3.
        assertEquals(Arrays.asList("海贼王3"), titles(results(search)));
        // Every table has given its last page; the user lets go of a pull up all the same.
        PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.pull_refresh_list);
        // With every table already exhausted, a forced refresh followed by a pull up must still
        // end the refreshing state.
        list.setState(PullToRefreshBase.State.REFRESHING, true);
        pull(list, true);
        assertFalse(list.isRefreshing());
        tapRow(results(search), 0);
        assertEquals(ResourceDetailActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // With the author radio selected, the keyword is matched against publisherName, so only
        // 其他2 is found.
        search.findViewById(R.id.radio_author).performClick();
        search(search, "老王");
        assertEquals(Arrays.asList("其他2"), titles(results(search)));

        // Table 3 is refilled with a torrent row and a folder row, and the torrent radio keeps
        // only the row whose formatInfo is .torrent.
        putTable(tables[3], resource("海贼王.torrent", 2).put("formatInfo", ".torrent"),
                resource("海贼王合集", 9).put("formatInfo", "文件夹"));
        search.findViewById(R.id.radio_torrent).performClick();
        search(search, "海贼王");
        assertEquals(Arrays.asList("海贼王.torrent"), titles(results(search)));
    }

    @Test
    public void aTableThatFailsFirstLetsTheOthersReplaceTheResults() throws Exception {
        // Only three of the six tables exist, so the other three give no answer.
        for (String table : new String[]{"TResourceDoc", "TResourceSound", "TResourceCommon"})
            putTable(table, resource("海贼王" + table, 1), resource("火影" + table, 2));
        SearchActivity search = openSearch();
        PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.pull_refresh_list);
        search(search, "海贼王");
        // The list is shown after the first search.
        assertEquals(View.VISIBLE, list.getVisibility());
        search(search, "火影");
        // The second search replaces the first results, listing only the 火影 rows, in the order
        // Doc, Sound, Common.
        assertEquals(Arrays.asList("火影TResourceDoc", "火影TResourceSound", "火影TResourceCommon"),
                titles(results(search)));
    }

    @Test
    public void emptyKeywordShakesTheBoxAndSearchesNothing() {
        // Blank input counts as empty.
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_input)).setText("  ");
        search.findViewById(R.id.btn_search).performClick();
        // The box gets its animation at once, before idle().
        assertNotNull(search.findViewById(R.id.search_input).getAnimation());
        idle();
        assertEquals("关键字不能为空！", latestToast());
        // The flipper stays on child 0, the progress bar stays hidden and no screen starts.
        assertEquals(0, ((ViewFlipper) search.findViewById(R.id.view_flipper)).getDisplayedChild());
        assertEquals(View.GONE, search.findViewById(R.id.search_progressBar).getVisibility());
        assertNull(nextStartedActivity());
    }
}
