/*
 * Drives MainActivity through its menu and top bar under Robolectric. It covers the settings
 * feedback form, the coin balance fed by two offer walls, the coin charge for search, the double
 * back press with its rating dialog, and loading the ad config for the running channel. Each test
 * starts the screen with startMain(). It calls idle() after any click whose work is queued, before
 * reading views, toasts or stored tables.
 */
package com.ixvinia.bddisksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import c.u.i.os.TestOffers;

import com.bdsss.ad.TestAds;
import com.ixvinia.bddisksearch.beans.AdShowConfig;
import com.ixvinia.bddisksearch.ui.MainActivity;
import com.ixvinia.bddisksearch.ui.SearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The main screen's menu and bar: feedback, coins, exit, ad config.
 */
public class MainMenuTest extends AppTest {

    /**
     * Reads the text of a TextView on the main screen by its id.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsFeedbackIsStoredAndAnEmptyOneRefused() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.tv_navi_settings).performClick();
        idle();
        assertEquals("设置", text(main, R.id.topbar_title));
        View settings = main.getSupportFragmentManager().findFragmentByTag("settingsFramgent").getView();
        EditText box = (EditText) settings.findViewById(R.id.edit_feedback);

        // Whitespace alone counts as empty: a toast is shown and the feedback table is never
        // created.
        box.setText("   ");
        settings.findViewById(R.id.btn_send_feedback).performClick();
        idle();
        assertEquals("反馈内容不能为空！", latestToast());
        assertFalse(table("RsFeedBackInfo").exists());

        box.setText("搜索太慢");
        settings.findViewById(R.id.btn_send_feedback).performClick();
        idle();
        // A real text writes one row with the text as reason and a yyyy-MM-dd HH:mm:ss date, then
        // clears the box for the next entry.
        JSONArray rows = readTable("RsFeedBackInfo");
        assertEquals(1, rows.length());
        assertEquals("搜索太慢", rows.getJSONObject(0).getString("reason"));
        assertTrue(rows.getJSONObject(0).getString("date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void pointsFromBothOfferWallsRaiseTheWealthLine() {
        MainActivity main = startMain();
        // The user starts with 10 coins.
        assertEquals("财富:10金币", text(main, R.id.tv_navi_wealth));
        // Points from this wall only show once the refresh button is tapped: 10 + 30 = 40.
        TestAds.grantPoints(app, 30);
        main.findViewById(R.id.tv_refresh).performClick();
        idle();
        assertEquals("财富:40金币", text(main, R.id.tv_navi_wealth));
        // Points from the other wall show after idle() with no refresh: 40 + 20 = 60, and the
        // stored user score matches.
        TestOffers.grant(app, 20);
        idle();
        assertEquals("财富:60金币", text(main, R.id.tv_navi_wealth));
        assertEquals(60, MyApplication.getInstance().getCurrentUser().getScore());
    }

    @Test
    public void searchCostsFiftyCoinsOnceWhenYoumiAdIsOn() {
        // The charge applies only when youmiAd is on in the saved config.
        AdShowConfig config = AdShowConfig.getDefault();
        config.youmiAd = true;
        MyApplication.getInstance().saveAdConfig(config);
        MainActivity main = startMain();

        // With 10 coins the search button is refused with a toast, and no screen starts.
        main.findViewById(R.id.topbar_menu_right).performClick();
        assertEquals("使用该功能需要50金币!", latestToast());
        assertNull(nextStartedActivity());

        // 45 more coins make 55, so the next tap opens the search screen and leaves 55 - 50 = 5.
        TestOffers.grant(app, 45);
        idle();
        main.findViewById(R.id.topbar_menu_right).performClick();
        idle();
        assertEquals(SearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("财富:5金币", text(main, R.id.tv_navi_wealth));

        // The second search costs nothing: the score stays 5, though 5 is below the price, so the
        // charge is made only once.
        main.findViewById(R.id.topbar_menu_right).performClick();
        idle();
        assertEquals(SearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(5, MyApplication.getInstance().getCurrentUser().getScore());
    }

    @Test
    public void backTwiceAsksForARatingOnceThenLeaves() {
        MainActivity main = startMain();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // The first press only warns with a toast.
        main.onBackPressed();
        assertEquals("再按一次退出程序", latestToast());
        // The second press shows the rating dialog instead of leaving. Its OK button opens this
        // package's market page, and the activity stays open.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rv3_ok).performClick();
        Intent market = nextStartedActivity();
        assertEquals("market://details?id=com.ixvinia.bddisksearch", market.getDataString());
        assertFalse(main.isFinishing());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // A later pair of presses shows no new dialog, since the latest is still the first one,
        // and finishes the activity, so the rating is asked for only once.
        main.onBackPressed();
        main.onBackPressed();
        assertEquals(rate, ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedAdConfigOfThisChannelShowsTheWealthRows() throws Exception {
        // Two configs are stored, and only c2, whose cnId matches the app's channel, is applied.
        putTable("AdShowConfig", new JSONObject().put("objectId", "c1").put("cnId", "other").put("youmiAd", true),
                new JSONObject().put("objectId", "c2").put("cnId", "baidu").put("wapsAd", true));
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_navi_wealth).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_refresh).getVisibility());
        // The saved config takes wapsAd from c2 and not youmiAd from c1, and the wealth line and
        // refresh button are visible.
        AdShowConfig saved = MyApplication.getInstance().getAdConfig();
        assertTrue(saved.wapsAd);
        assertFalse(saved.youmiAd);
    }
}
