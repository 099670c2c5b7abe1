/*
 * Shows one publisher's page: it reads a serialized Publisher from the intent extra
 * "publisher_data", fills the header with the publisher's nickname and avatar, and lists that
 * publisher's resources. findViews binds the views and setupViews fills them and attaches the
 * adapter to mListItems. fetchData then queries the server and refills that same list in place.
 * onNewIntent runs setupViews and then fetchData, so a new publisher replaces the one on screen.
 * fetchData needs the publisher and adapter that setupViews sets.
 */
package com.ixvinia.bddisksearch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.bdsss.ad.AppConnect;
import com.ixvinia.bddisksearch.MyApplication;
import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.adapter.ResourceContentAdapter;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.bddisksearch.beans.Publisher;
import com.ixvinia.muzhibuluo.base.BasePageActivity;
import com.ixvinia.muzhibuluo.utils.ActivityUtil;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PublisherHomePageActivity extends BasePageActivity {

    private ArrayList<BmobResource> mListItems = new ArrayList<>();

    Publisher publisher;
    public ImageView publisherLogo;
    public TextView txtCount;
    public TextView publisherTitle;
    private ResourceContentAdapter mAdapter;
    private ListView actualListView;
    ActionBar actionBar;

    ProgressBar progressbar;

    /**
     * Builds the launch intent. NEW_TASK lets a caller without an activity start it, and CLEAR_TOP
     * removes any activities stacked above an existing instance of this page.
     */
    public static Intent Instance(Context ctx,Publisher p) {
        Intent intent = new Intent(ctx, PublisherHomePageActivity.class);
        intent.putExtra("publisher_data",p);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because setupViews reads the publisher from getIntent();
        // without it the old publisher would be shown again.
        setIntent(intent);
        publisher = (Publisher) getIntent().getSerializableExtra("publisher_data");
        setupViews(intent.getExtras());
        fetchData();
    }

    @Override
    protected void setupViews(Bundle bundle) {
        // The intent must carry a publisher, since its fields are read right away.
        publisher = (Publisher) getIntent().getSerializableExtra("publisher_data");
        actionBar.setTitle(publisher.bdNickName+"的主页");
        txtCount.setText(Html.fromHtml("正在获取.."));
        publisherTitle.setText(publisher.bdNickName);
        // The adapter shares mListItems, so fetchData only has to change that list and call
        // notifyDataSetChanged.
        mAdapter = new ResourceContentAdapter(mContext, mListItems,false);
        actualListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        String headUrl = publisher.bdHeadImgUrl;
        ImageLoader.getInstance()
                .displayImage(headUrl, publisherLogo,
                        MyApplication.getInstance().
                                getOptions(R.drawable.user_icon_default_main),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        });
        // The banner ad is loaded only when the app's ad config turns it on.
        if(MyApplication.getInstance().getAdConfig().wapsAd){
            LinearLayout adlayout=(LinearLayout)findViewById(R.id.AdLinearLayout);
            AppConnect.getInstance(this).showBannerAd(this, adlayout) ;
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void fetchData() {
        BmobQuery<BmobResource> query = new BmobQuery<BmobResource>();
        // Keeps only this publisher's resources whose usrPriority is below the configured base,
        // most downloaded first.
        query.addWhereEqualTo("publisherId", publisher.id);
        query.addWhereLessThan("usrPriority",MyApplication.getInstance().getAdConfig().getBaseProprity());
        query.order("-downloadCount");
        query.setMaxCacheAge(Long.MAX_VALUE);
        // IGNORE_CACHE sends the query to the network every time, so the cache age set above has
        // no effect here.
        query.setCachePolicy(BmobQuery.CachePolicy.IGNORE_CACHE);
        progressbar.setVisibility(View.VISIBLE);
        query.findObjects(this, new FindListener<BmobResource>() {
            @Override
            public void onSuccess(List<BmobResource> resources) {
                // Replaces the rows rather than appending, so a repeated fetch never shows
                // duplicates. For example, 3 results show the count "共发布3条资源" with the number in
                // blue.
                mListItems.clear();
                mListItems.addAll(resources);
                txtCount.setText(Html.fromHtml("共发布<font color=#5f9be1>"+mListItems.size()+"</font>条资源"));
                mAdapter.notifyDataSetChanged();
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
                // On error the count shows 0, but rows from an earlier success are left in the
                // list.
                progressbar.setVisibility(View.GONE);
                ActivityUtil.show(PublisherHomePageActivity.this, "暂无更多数据~");
                txtCount.setText(Html.fromHtml("共发布<font color=#5f9be1>0</font>条资源"));
            }
        });
    }

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.fragment_publisher_page);
    }

    @Override
    protected void findViews() {
        actionBar=(ActionBar)findViewById(R.id.actionbar_comment);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeLogo(R.drawable.logo);
        actionBar.setHomeAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The home button closes this page.
                finish();
            }
            @Override
            public int getDrawable() {
                return R.drawable.logo;
            }
        });
        progressbar=(ProgressBar)findViewById(R.id.progressBar);
        publisherLogo = (ImageView) findViewById(R.id.iv_publisher_logo);
        txtCount = (TextView)findViewById(R.id.txt_resource_count);
        publisherTitle = (TextView) findViewById(R.id.txt_publisher_name);
        actualListView=(ListView)findViewById(R.id.pull_refresh_list);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is used directly as the adapter index.
                mContext.startActivity(ResourceDetailActivity.Instance(mContext,(BmobResource)mAdapter.getItem(position)));
            }
        });
    }

}
