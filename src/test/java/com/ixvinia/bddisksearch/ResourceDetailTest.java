/*
 * Follows one resource from the first tab of the main screen into ResourceDetailActivity and
 * checks what that screen starts: the web download page, the publisher's page, and entries in the
 * favourites tab. The detail activity is built from the intent that the row tap started, while the
 * main activity stays alive. A favourite toggled on the detail screen therefore shows up in the
 * main screen's list after idle().
 */
package com.ixvinia.bddisksearch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.bddisksearch.beans.Publisher;
import com.ixvinia.bddisksearch.ui.MainActivity;
import com.ixvinia.bddisksearch.ui.PublisherHomePageActivity;
import com.ixvinia.bddisksearch.ui.ResourceDetailActivity;
import com.ixvinia.bddisksearch.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

/**
 * From a list row to the resource's detail, its download, its publisher, and the
 * favourites tab that its favourite button fills and empties.
 */
public class ResourceDetailTest extends AppTest {

    @Test
    public void detailDownloadsFavouritesAndOpensPublisher() throws Exception {
        // One ranked row with 5 downloads, which the first tab lists.
        putTable("TTopRank2", resource("电影", 5));
        MainActivity main = startMain();
        tapRow(tabList(main, 0).getRefreshableView(), 0);
        Intent intent = nextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), intent.getComponent().getClassName());
        ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        assertEquals("电影", ((TextView) detail.findViewById(R.id.txt_resource_title)).getText().toString());
        assertEquals("下载次数：5", ((TextView) detail.findViewById(R.id.txt_download_cnt)).getText().toString());

        // Download hands this same resource to WebActivity under load_resource.
        detail.findViewById(R.id.btn_download).performClick();
        Intent web = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("r-电影", ((BmobResource) web.getSerializableExtra("load_resource")).res_id);

        // Tapping the publisher name starts that publisher's page, with the publisher under
        // publisher_data.
        detail.findViewById(R.id.txt_publisher_name).performClick();
        Intent publisher = nextStartedActivity();
        assertEquals(PublisherHomePageActivity.class.getName(), publisher.getComponent().getClassName());
        assertEquals("42", ((Publisher) publisher.getSerializableExtra("publisher_data")).id);

        main.findViewById(R.id.tv_navi_fav).performClick();
        idle();
        ListView favList = (ListView) main.getSupportFragmentManager().findFragmentByTag("favFramgent")
                .getView().findViewById(R.id.fav_list);
        assertEquals(Collections.emptyList(), titles(favList));

        Button fav = (Button) detail.findViewById(R.id.btn_fav);
        assertEquals("收藏", fav.getText().toString());
        // Favouriting flips the label and adds the row to the already open favourites list.
        fav.performClick();
        idle();
        assertEquals("取消收藏", fav.getText().toString());
        assertEquals(Arrays.asList("电影"), titles(favList));

        // A favourite row opens the detail screen again.
        tapRow(favList, 0);
        assertEquals(ResourceDetailActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // A second tap removes the favourite; the list empties and its empty view is shown.
        fav.performClick();
        idle();
        assertEquals("收藏", fav.getText().toString());
        assertEquals(Collections.emptyList(), titles(favList));
        assertEquals(View.VISIBLE, favList.getEmptyView().getVisibility());
    }
}
