/*
 * Provides a search screen over several server tables of shared-file resources. The user types a
 * keyword and picks a type, and results are fetched 15 at a time with BmobQuery into a
 * pull-to-refresh list; pulling up at the end loads the next page. Single-type searches query one
 * table and page with the activity's pageNum, while all-types and publisher searches fan out to
 * six per-table GetData helpers that read each other's in-flight and failure flags, so the first
 * reply clears old results and the last one ends the pull-up. Every path writes into the one
 * mSearchResult list behind the adapter and filters on mSearchingKeyWord, which doSearch sets
 * before dispatching. Before any search the screen shows hot keywords and five recommended
 * resources loaded by fetchData, and a ViewFlipper moves to the results on a search and back when
 * the input is emptied.
 */
package com.ixvinia.bddisksearch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobQuery.CachePolicy;
import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.FindListener;

import com.ixvinia.bddisksearch.MyApplication;
import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.adapter.ResourceContentAdapter;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.bddisksearch.beans.HotKeyWord;
import com.ixvinia.muzhibuluo.base.BasePageActivity;
import com.ixvinia.muzhibuluo.utils.ActivityUtil;
import com.ixvinia.muzhibuluo.utils.FileFormatUtil;
import com.ixvinia.muzhibuluo.view.DeletableEditText;
import com.ixvinia.muzhibuluo.view.SearchKeyWordView;
import com.ixvinia.server.BmobDataSyncService;
import com.ixvinia.server.BmobJsonHandle;
import com.ixvinia.server.BmobTResourceCommonSyncService;
import com.ixvinia.server.BmobTResourceDocSyncService;
import com.ixvinia.server.BmobTResourcePCSoftService;
import com.ixvinia.server.BmobTResourceSoundSyncService;
import com.ixvinia.server.BmobTResourceVideoSyncService;
import com.ixvinia.server.BmobTResourceTorrentAndDirSyncService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class SearchActivity extends BasePageActivity {

    /**
     * Type chosen by the option buttons below; the search button passes it to doSearch, which also
     * overwrites it with whatever type it is given.
     */
    private SearchType mSearchOptionType = SearchType.Type_All;
    /** The type of the search on show, which load-more goes on with. */
    private SearchType mSearchingType = SearchType.Type_All;
    /**
     * Backing list of mSearchAdapter, shared by every search callback; replies append to it and
     * only a refresh reply clears it, and each change is followed by notifyDataSetChanged so the
     * list matches.
     */
    private List<BmobResource> mSearchResult = new ArrayList<BmobResource>();

    private DeletableEditText mInput;
    private Button btnSearch;
    private TextView txtChange;

    private SearchKeyWordView mHotwordView;
    private ActionBar actionBar;
    /**
     * Its first child is shown before a search and its second holds the results; doSearch moves
     * forward and clearSearchResult moves back.
     */
    ViewFlipper mViewFlipper;
    private View mSearchEmptyView;

    /**
     * Inner ListView of the pull-to-refresh wrapper; it owns the adapter and the header views that
     * item clicks must skip.
     */
    private ListView actualListView;

    /**
     * Shown in place of the result list while a refresh query is out, and hidden again by the
     * reply that ends it.
     */
    ProgressBar mSearchProgressBar;

    private PullToRefreshListView mSearchResultListView;

    /**
     * Adapter over mSearchResult; item clicks map back into it by position.
     */
    private ResourceContentAdapter mSearchAdapter;

    private View mSearchRecommendRootView;

    /**
     * Five fixed recommendation slots in the layout, filled from recommendResources.
     */
    private SimpleItemViewHolder[] mRecommendData;

    /**
     * Keyword every query builder actually filters on; the builders take it from this field rather
     * than from their keyWord argument, so doSearch sets it before dispatching.
     */
    private String mSearchingKeyWord;
    /**
     * Next page for single-table searches, set to 0 on a refresh; each query uses it times 15 as
     * the skip and then increments it. The all-types and publisher searches use each GetData's own
     * counter instead.
     */
    private int pageNum;
    /**
     * Latest non-empty batch of recommended resources; the change link picks new slices from it
     * without sending another query.
     */
    private List<BmobResource> recommendResources = new ArrayList<BmobResource>();
    /**
     * Progress bar for the recommendation query, hidden on its reply whether that succeeds or
     * fails.
     */
    ProgressBar progressBar;

    /**
     * Builds the Intent that opens this screen; callers start it with startActivity.
     */
    public static Intent Instance(Context ctx) {
        return new Intent(ctx, SearchActivity.class);
    }

    /* 收索选项item,和点击事件 */
    private View mLastSelectedView;
    /**
     * Seeded with the current time; picks the random skip of the recommendation query and the
     * start of each shown slice.
     */
    private Random r = new Random(System.currentTimeMillis());

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.fragment_search);
    }

    @Override
    protected void findViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar_comment);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeLogo(R.drawable.logo);
        // The home action closes this screen instead of navigating to another one.
        actionBar.setHomeAction(new Action() {

            @Override
            public int getDrawable() {
                return R.drawable.logo;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });

        mSearchProgressBar = (ProgressBar) findViewById(R.id.search_progressBar);
        mSearchEmptyView = findViewById(R.id.empty_view);

        mSearchAdapter = new ResourceContentAdapter(this, mSearchResult);

        mSearchResultListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only a pull up from the end of the list is enabled, and it loads the next page; the
        // pull-down handler below is left empty.
        mSearchResultListView.setMode(Mode.PULL_FROM_END);
        // Shown by the list whenever the adapter has no rows.
        mSearchResultListView.setEmptyView(mSearchEmptyView);
        mSearchResultListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Continues the last search with isRefresh false, so the new page is
                        // appended instead of replacing the results.
                        loadMoreSearchData();
                    }
                });

        mSearchResultListView
                .setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {

                    }
                });

        actualListView = mSearchResultListView.getRefreshableView();
        actualListView.setAdapter(mSearchAdapter);

        mSearchResultListView.setState(State.RELEASE_TO_REFRESH, true);
        actualListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {

                        // Positions from the ListView count its header views, so those are removed
                        // before indexing into the results, and the range check drops taps on
                        // headers and footers. Example: with one header, tapping position 3 opens
                        // result 2.
                        int clickPosition = position - actualListView.getHeaderViewsCount();

                        if (clickPosition >= 0 && clickPosition < mSearchResult.size()) {
                            mContext.startActivity(ResourceDetailActivity
                                    .Instance(mContext, (BmobResource) mSearchAdapter
                                            .getItem(clickPosition)));
                        }
                    }
                });

        mSearchAdapter.notifyDataSetChanged();

        mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);

        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.push_down_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.push_down_out));

        // The five slots are looked up by adding 0 to 4 to item_column1, which requires the five
        // item ids to be consecutive integers in the generated R class.
        mRecommendData = new SimpleItemViewHolder[5];

        for (int i = 0; i < 5; i++) {
            mRecommendData[i] = new SimpleItemViewHolder(findViewById(R.id.item_column1 + i));
        }

        mSearchRecommendRootView = findViewById(R.id.search_rant_content_view);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        actionBar.setTitle("搜索");

        mInput = (DeletableEditText) findViewById(R.id.search_input);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the input becomes empty, such as when its text is deleted, and flips
                // back to the pre-search view; the result list itself is left as it is.
                if (TextUtils.isEmpty(mInput.getText())) {
                    clearSearchResult();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mHotwordView = (SearchKeyWordView) findViewById(R.id.txt_hotword_panel);
        mHotwordView.setActivity(this);

        btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed so a keyword of only spaces counts as empty and is refused with a shake
                // and a toast.
                String keyWord = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    mInput.setShakeAnimation();
                    ActivityUtil.showToast(SearchActivity.this, "关键字不能为空！");
                } else {
                    // Passes the option type picked by the buttons with isRefresh true, which
                    // starts again from the first page.
                    doSearch(keyWord, mSearchOptionType, true);
                }
            }
        });

        txtChange = (TextView) findViewById(R.id.txt_change);
        txtChange.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtChange.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows a new random run of up to five recommendations from the stored batch. With
                // 50 stored items startId is drawn from 0 to 44 and the slots show items startId
                // to startId+4; with five or fewer, startId stays 0 and each item fills a slot in
                // order.
                int startId = 0;

                if (recommendResources.size() > mRecommendData.length) {
                    startId = r.nextInt(recommendResources.size() - mRecommendData.length);
                }

                if (startId < 0) {
                    startId = 0;
                }
                int i;
                for (i = 0; i < mRecommendData.length && i < recommendResources.size(); i++) {
                    mRecommendData[i].setData(recommendResources.get(i + startId));
                }

                // Slots left over when fewer than five items are stored are hidden; with 3 items,
                // slots 3 and 4 are hidden.
                for (; i < mRecommendData.length; i++) {
                    mRecommendData[i].hide();
                }
            }
        });

        // Built-in hot words, shown until fetchData gets a non-empty list from the server; they
        // stay if that query fails or returns nothing.
        List<HotKeyWord> words = new ArrayList<HotKeyWord>();
        words.add(new HotKeyWord("海贼王"));
        words.add(new HotKeyWord("来自星星的你"));
        words.add(new HotKeyWord("哥斯拉"));
        words.add(new HotKeyWord("星际穿越"));
        mHotwordView.setData(words);

        // Shared by all option views: it moves the selected state from the last picked view to
        // this one and reads the SearchType stored in the view's tag, so each option view gets a
        // tag before its listener is set.
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLastSelectedView != null) {
                    mLastSelectedView.setSelected(false);
                }
                mLastSelectedView = v;
                mLastSelectedView.setSelected(true);

                mSearchOptionType = (SearchType) v.getTag();

            }
        };

        // All is preselected and recorded as the last selection, matching the initial value of
        // mSearchOptionType.
        View v = findViewById(R.id.radio_all);
        v.setTag(SearchType.Type_All);
        v.setOnClickListener(l);
        v.setSelected(true);
        mLastSelectedView = v;

        v = findViewById(R.id.radio_author);
        v.setTag(SearchType.Type_Author);
        v.setOnClickListener(l);

        v = findViewById(R.id.radio_doc);
        v.setTag(SearchType.Type_Doc);
        v.setOnClickListener(l);

        v = findViewById(R.id.radio_novel);
        v.setTag(SearchType.Type_Novel);
        v.setOnClickListener(l);

        v = findViewById(R.id.radio_img);
        v.setTag(SearchType.Type_Pic);
        v.setOnClickListener(l);

        v = findViewById(R.id.radio_torrent);
        v.setTag(SearchType.Type_Torrent);
        v.setOnClickListener(l);

        v = findViewById(R.id.radio_video);
        v.setTag(SearchType.Type_Video);
        v.setOnClickListener(l);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {


    }

    @Override
    protected void setListener() {

    }

    /**
     * 获取推荐信息
     */
    private void fetechRecommenData() {

        // Hides the panel only while no batch has been loaded yet; a later call keeps the earlier
        // batch visible until new results replace it.
        if (recommendResources.isEmpty()) {
            mSearchRecommendRootView.setVisibility(View.GONE);
        }

        BmobQuery<BmobResource> bmobQuery = new BmobQuery<BmobResource>("TSearchRecommend");

        // Network first with the cache as fallback, and a maximum cache age of Long.MAX_VALUE so a
        // cached reply does not expire.
        bmobQuery.setCachePolicy(CachePolicy.NETWORK_ELSE_CACHE);
        bmobQuery.order("-downloadCount");
        bmobQuery.setMaxCacheAge(Long.MAX_VALUE);
        // Only rows whose usrPriority is below the base priority from the app's ad config come
        // back; every query in this screen adds the same condition.
        bmobQuery.addWhereLessThan("usrPriority", MyApplication.getInstance().getAdConfig()
                .getBaseProprity());
        // A random skip of 0 to 1999 rows gives a different window of 50 each time; a skip past
        // the end of the table returns nothing, and the panel keeps its previous state.
        bmobQuery.setSkip(r.nextInt(2000));
        bmobQuery.setLimit(50);

        bmobQuery.findObjects(getApplicationContext(), new FindCallback() {

            @Override
            public void onSuccess(JSONArray array) {

                List<BmobResource> results = new ArrayList<BmobResource>();
                try {
                    // A parse failure leaves the list empty, which is then handled the same as no
                    // results.
                    results.addAll(BmobJsonHandle.parseListResource(array));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                progressBar.setVisibility(View.GONE);

                // Only a non-empty reply replaces the stored batch, so an empty or unparsable
                // reply leaves shown recommendations in place.
                if (!results.isEmpty()) {
                    mSearchRecommendRootView.setVisibility(View.VISIBLE);
                    recommendResources.clear();
                    recommendResources.addAll(results);
                    int startId = 0;
                    // Same slice rule as the change link: 50 results give a start between 0 and
                    // 44.
                    if (results.size() > mRecommendData.length) {
                        startId = r
                                .nextInt(results.size() - mRecommendData.length);
                    }

                    if (startId < 0) {
                        startId = 0;
                    }

                    int i;
                    for (i = 0; i < mRecommendData.length
                            && i < recommendResources.size(); i++) {
                        mRecommendData[i].setData(recommendResources
                                .get(i + startId));
                    }

                    for (; i < mRecommendData.length; i++) {
                        mRecommendData[i].hide();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed query only drops the spinner; the panel stays as it was.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void fetchData() {
        // Hot keywords from the server, up to 30, filtered by the same usrPriority rule.
        BmobQuery<HotKeyWord> bmobQuery = new BmobQuery<HotKeyWord>();

        bmobQuery.addWhereLessThan("usrPriority", MyApplication.getInstance().getAdConfig()
                .getBaseProprity());
        bmobQuery.setCachePolicy(CachePolicy.NETWORK_ELSE_CACHE);
        bmobQuery.setLimit(30);

        bmobQuery.findObjects(getApplicationContext(), new FindListener<HotKeyWord>() {

            @Override
            public void onSuccess(List<HotKeyWord> hotWords) {
                // An empty reply keeps the built-in words, and errors are ignored so the built-in
                // words also remain.
                if (!hotWords.isEmpty()) {
                    mHotwordView.setData(hotWords);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

        // The recommendation query is sent right away without waiting for the hot words; the two
        // replies are handled independently. Both use views from findViews, so this must run after
        // it.
        fetechRecommenData();

    }

    private void loadMoreSearchData() {
        // Uses mSearchingType and mSearchingKeyWord from the last doSearch call, so pages continue
        // the search on show.
        doSearch(mSearchingKeyWord, mSearchingType, false);
    }

    /**
     * Queries the torrent-and-directory table for the keyword, 15 rows per page; on a refresh the
     * reply replaces the results, otherwise it is appended.
     */
    private void doSearchTorrent(String keyWord, final boolean isRefresh) {
        FindCallback fcb = new FindCallback() {

            @Override
            public void onSuccess(JSONArray array) {

                List<BmobResource> list = new ArrayList<BmobResource>();

                try {
                    list = BmobJsonHandle.parseListResource(array);
                } catch (Exception e) {

                }

                // Clearing happens in the reply rather than when the search starts, so the old
                // results stay in the list until new ones arrive.
                if (isRefresh) {
                    mSearchResult.clear();
                    mSearchResultListView.setVisibility(View.VISIBLE);
                    mSearchProgressBar.setVisibility(View.GONE);
                }
                // Appended after the optional clear, so a load-more reply adds its rows below the
                // earlier ones.
                mSearchResult.addAll(list);
                mSearchAdapter.notifyDataSetChanged();
                // 假设一次加载15个，如果少于15个就可能没我爹没有更多数据了。
                if (list.size() < 15) {
                    // A page shorter than 15 means the table has run out: with 7 rows back the
                    // toast is shown, with 15 it is not and the next pull sends another query.
                    ActivityUtil.showToast(SearchActivity.this, "没有更多数据啦~");
                }

                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }

            @Override
            public void onFailure(int code, String msg) {
                // Takes back the increment made when the query was built, so the next pull asks
                // for the same skip again. Example: after the first page pageNum is 1, a pull
                // sends skip 15 and sets it to 2, a failure resets it to 1, and the next pull
                // again sends skip 15.
                pageNum--;
                // On a failed refresh the old results are shown again, since nothing cleared them.
                mSearchResultListView.setVisibility(View.VISIBLE);
                mSearchProgressBar.setVisibility(View.GONE);
                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }
        };

        BmobDataSyncService service = new BmobTResourceTorrentAndDirSyncService();

        // 生成一个查询任务
        BmobQuery<BmobResource> bmobQuery = new BmobQuery<BmobResource>(service
                .getBmobTableName());
        // The .torrent format filter is added only when, according to the service, the table holds
        // more than that one format.
        if (!service.isHasOnlyOneFormat(".torrent")) {
            bmobQuery.addWhereEqualTo("formatInfo", ".torrent");
        }
        bmobQuery.addWhereContains("fileName", mSearchingKeyWord);
        bmobQuery.setMaxCacheAge(Long.MAX_VALUE);
        bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        bmobQuery.setLimit(15);
        // Skip is pageNum times 15 before the increment: page 0 skips 0 rows, page 1 skips 15.
        bmobQuery.setSkip((pageNum++) * 15);
        // In test mode rows are sorted by ascending download count and limited to is_offline 0;
        // otherwise they come most downloaded first.
        if (MyApplication.getInstance().isTestMode()) {
            bmobQuery.order("downloadCount");
            bmobQuery.addWhereEqualTo("is_offline", 0);
        } else {
            bmobQuery.order("-downloadCount");
        }
        bmobQuery.addWhereLessThan("usrPriority", MyApplication.getInstance().getAdConfig()
                .getBaseProprity());

        // 执行查询方法
        bmobQuery.findObjects(mContext, fcb);
    }

    /**
     * Same flow as the torrent search, over the video table with no format filter.
     */
    private void doSearchVideo(String keyWord, final boolean isRefresh) {
        FindCallback fcb = new FindCallback() {

            @Override
            public void onSuccess(JSONArray array) {

                List<BmobResource> list = new ArrayList<BmobResource>();

                try {
                    list = BmobJsonHandle.parseListResource(array);
                } catch (Exception e) {

                }

                if (isRefresh) {
                    mSearchResult.clear();
                    mSearchResultListView.setVisibility(View.VISIBLE);
                    mSearchProgressBar.setVisibility(View.GONE);
                }
                mSearchResult.addAll(list);
                mSearchAdapter.notifyDataSetChanged();

                // 假设一次加载15个，如果少于15个就可能没我爹没有更多数据了。
                if (list.size() < 15) {
                    ActivityUtil.showToast(SearchActivity.this, "没有更多数据啦~");
                }

                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }

            @Override
            public void onFailure(int code, String msg) {
                pageNum--;
                mSearchResultListView.setVisibility(View.VISIBLE);
                mSearchProgressBar.setVisibility(View.GONE);
                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }
        };

        BmobDataSyncService service = new BmobTResourceVideoSyncService();

        // 生成一个查询任务
        BmobQuery<BmobResource> bmobQuery = new BmobQuery<BmobResource>(service
                .getBmobTableName());
        bmobQuery.addWhereContains("fileName", mSearchingKeyWord);
        bmobQuery.setMaxCacheAge(Long.MAX_VALUE);
        bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        bmobQuery.setLimit(15);
        bmobQuery.setSkip((pageNum++) * 15);
        if (MyApplication.getInstance().isTestMode()) {
            bmobQuery.order("downloadCount");
            bmobQuery.addWhereEqualTo("is_offline", 0);
        } else {
            bmobQuery.order("-downloadCount");
        }
        bmobQuery.addWhereLessThan("usrPriority", MyApplication.getInstance().getAdConfig()
                .getBaseProprity());

        // 执行查询方法
        bmobQuery.findObjects(mContext, fcb);
    }

    /**
     * Same flow as the torrent search, over the document table with no format filter.
     */
    private void doSearchDoc(String keyWord, final boolean isRefresh) {
        FindCallback fcb = new FindCallback() {

            @Override
            public void onSuccess(JSONArray array) {

                List<BmobResource> list = new ArrayList<BmobResource>();

                try {
                    list = BmobJsonHandle.parseListResource(array);
                } catch (Exception e) {

                }

                if (isRefresh) {
                    mSearchResult.clear();
                    mSearchResultListView.setVisibility(View.VISIBLE);
                    mSearchProgressBar.setVisibility(View.GONE);
                }
                mSearchResult.addAll(list);
                mSearchAdapter.notifyDataSetChanged();

                // 假设一次加载15个，如果少于15个就可能没我爹没有更多数据了。
                if (list.size() < 15) {
                    ActivityUtil.showToast(SearchActivity.this, "没有更多数据啦~");
                }

                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }

            @Override
            public void onFailure(int code, String msg) {
                pageNum--;
                mSearchResultListView.setVisibility(View.VISIBLE);
                mSearchProgressBar.setVisibility(View.GONE);
                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }
        };

        BmobDataSyncService service = new BmobTResourceDocSyncService();

        // 生成一个查询任务
        BmobQuery<BmobResource> bmobQuery = new BmobQuery<BmobResource>(service
                .getBmobTableName());
        bmobQuery.addWhereContains("fileName", mSearchingKeyWord);
        bmobQuery.setMaxCacheAge(Long.MAX_VALUE);
        bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        bmobQuery.setLimit(15);
        bmobQuery.setSkip((pageNum++) * 15);
        if (MyApplication.getInstance().isTestMode()) {
            bmobQuery.order("downloadCount");
            bmobQuery.addWhereEqualTo("is_offline", 0);
        } else {
            bmobQuery.order("-downloadCount");
        }
        bmobQuery.addWhereLessThan("usrPriority", MyApplication.getInstance().getAdConfig()
                .getBaseProprity());

        // 执行查询方法
        bmobQuery.findObjects(mContext, fcb);
    }

    /**
     * All-types search: the keyword is matched against fileName in each of the six tables, with no
     * format filter.
     */
    private void doSearchAll(String keyWord, final boolean isRefresh) {
        doSearchInAllTable(keyWord, isRefresh, null, null);
    }

    /**
     * Same flow as the torrent search over the common table, restricted by formatInfo to the image
     * extensions from FileFormatUtil.
     */
    private void doSearchPic(String keyWord, final boolean isRefresh) {
        FindCallback fcb = new FindCallback() {

            @Override
            public void onSuccess(JSONArray array) {

                List<BmobResource> list = new ArrayList<BmobResource>();

                try {
                    list = BmobJsonHandle.parseListResource(array);
                } catch (Exception e) {

                }

                if (isRefresh) {
                    mSearchResult.clear();
                    mSearchResultListView.setVisibility(View.VISIBLE);
                    mSearchProgressBar.setVisibility(View.GONE);
                }
                mSearchResult.addAll(list);
                mSearchAdapter.notifyDataSetChanged();

                // 假设一次加载15个，如果少于15个就可能没我爹没有更多数据了。
                if (list.size() < 15) {
                    ActivityUtil.showToast(SearchActivity.this, "没有更多数据啦~");
                }

                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }

            @Override
            public void onFailure(int code, String msg) {
                pageNum--;
                mSearchResultListView.setVisibility(View.VISIBLE);
                mSearchProgressBar.setVisibility(View.GONE);
                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }
        };

        BmobDataSyncService service = new BmobTResourceCommonSyncService();

        // 生成一个查询任务
        BmobQuery<BmobResource> bmobQuery = new BmobQuery<BmobResource>(service
                .getBmobTableName());
        bmobQuery.addWhereContains("fileName", mSearchingKeyWord);
        bmobQuery.setMaxCacheAge(Long.MAX_VALUE);
        bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        bmobQuery.setLimit(15);
        bmobQuery.setSkip((pageNum++) * 15);
        if (MyApplication.getInstance().isTestMode()) {
            bmobQuery.order("downloadCount");
            bmobQuery.addWhereEqualTo("is_offline", 0);
        } else {
            bmobQuery.order("-downloadCount");
        }
        bmobQuery.addWhereLessThan("usrPriority", MyApplication.getInstance().getAdConfig()
                .getBaseProprity());
        bmobQuery.addWhereContainedIn("formatInfo",
                FileFormatUtil.getImageExtensionNames());

        // 执行查询方法
        bmobQuery.findObjects(mContext, fcb);
    }

    private void doSearchSoft(String keyWord, final boolean isRefresh) {
        FindCallback fcb = new FindCallback() {

            @Override
            public void onSuccess(JSONArray array) {

                List<BmobResource> list = new ArrayList<BmobResource>();

                try {
                    list = BmobJsonHandle.parseListResource(array);
                } catch (Exception e) {

                }

                if (isRefresh) {
                    mSearchResult.clear();
                    mSearchResultListView.setVisibility(View.VISIBLE);
                    mSearchProgressBar.setVisibility(View.GONE);
                }
                mSearchResult.addAll(list);
                // 假设一次加载15个，如果少于15个就可能没我爹没有更多数据了。
                mSearchAdapter.notifyDataSetChanged();
                if (list.size() < 15) {
                    ActivityUtil.showToast(SearchActivity.this, "没有更多数据啦~");
                }

                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }

            @Override
            public void onFailure(int code, String msg) {
                pageNum--;
                mSearchResultListView.setVisibility(View.VISIBLE);
                mSearchProgressBar.setVisibility(View.GONE);
                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }
        };

        BmobDataSyncService service = new BmobTResourcePCSoftService();

        // 生成一个查询任务
        BmobQuery<BmobResource> bmobQuery = new BmobQuery<BmobResource>(service
                .getBmobTableName());
        bmobQuery.addWhereContains("fileName", mSearchingKeyWord);
        bmobQuery.setMaxCacheAge(Long.MAX_VALUE);
        bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        bmobQuery.setLimit(15);
        bmobQuery.setSkip((pageNum++) * 15);
        if (MyApplication.getInstance().isTestMode()) {
            bmobQuery.order("downloadCount");
            bmobQuery.addWhereEqualTo("is_offline", 0);
        } else {
            bmobQuery.order("-downloadCount");
        }
        bmobQuery.addWhereLessThan("usrPriority", MyApplication.getInstance().getAdConfig()
                .getBaseProprity());

        // 执行查询方法
        bmobQuery.findObjects(mContext, fcb);
    }

    /**
     * Same flow over the document table, restricted by formatInfo to the novel extensions, so
     * novel results are a subset of document results.
     */
    private void doSearchNovel(String keyWord, final boolean isRefresh) {
        FindCallback fcb = new FindCallback() {

            @Override
            public void onSuccess(JSONArray array) {

                List<BmobResource> list = new ArrayList<BmobResource>();

                try {
                    list = BmobJsonHandle.parseListResource(array);
                } catch (Exception e) {

                }

                if (isRefresh) {
                    mSearchResult.clear();
                    mSearchResultListView.setVisibility(View.VISIBLE);
                    mSearchProgressBar.setVisibility(View.GONE);
                }
                mSearchResult.addAll(list);
                mSearchAdapter.notifyDataSetChanged();

                // 假设一次加载15个，如果少于15个就可能没我爹没有更多数据了。
                if (list.size() < 15) {
                    ActivityUtil.showToast(SearchActivity.this, "没有更多数据啦~");
                }

                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }

            @Override
            public void onFailure(int code, String msg) {

                pageNum--;
                mSearchResultListView.setVisibility(View.VISIBLE);
                mSearchProgressBar.setVisibility(View.GONE);
                // 通知下拉列表刷新完成
                mSearchResultListView.setMode(Mode.PULL_FROM_END);
                mSearchResultListView.onRefreshComplete();

            }
        };

        BmobDataSyncService service = new BmobTResourceDocSyncService();

        // 生成一个查询任务
        BmobQuery<BmobResource> bmobQuery = new BmobQuery<BmobResource>(service
                .getBmobTableName());
        bmobQuery.addWhereContainedIn("formatInfo",
                FileFormatUtil.getNovelExtensionNames());
        bmobQuery.addWhereContains("fileName", mSearchingKeyWord);
        bmobQuery.setMaxCacheAge(Long.MAX_VALUE);
        bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        bmobQuery.setLimit(15);
        bmobQuery.setSkip((pageNum++) * 15);
        if (MyApplication.getInstance().isTestMode()) {
            bmobQuery.order("downloadCount");
            bmobQuery.addWhereEqualTo("is_offline", 0);
        } else {
            bmobQuery.order("-downloadCount");
        }
        bmobQuery.addWhereLessThan("usrPriority", MyApplication.getInstance().getAdConfig()
                .getBaseProprity());

        // 执行查询方法
        bmobQuery.findObjects(mContext, fcb);
    }

    /**
     * Publisher search: the same six-table fan-out, matching the keyword against publisherName
     * instead of fileName.
     */
    private void doSearchPublisher(String keyWord, boolean isRefresh) {
        List<String> searchColumnNames = new ArrayList<String>();
        searchColumnNames.add("publisherName");
        doSearchInAllTable(keyWord, isRefresh, null, searchColumnNames);

    }

    /* 收索选项列表的 枚举列表 */
    public enum SearchType {
        /**
         * One value per option button; Type_Author maps to the publisher search.
         */
        Type_All, Type_Video, Type_Pic, Type_Author, Type_Torrent, Type_Doc, Type_Novel
    }

    /**
     * Entry for new searches and for paging. A refresh resets the page, shows the result view with
     * a spinner and mirrors the keyword in the input; a load-more leaves all that alone and only
     * sends the next page query for the same type.
     */
    public void doSearch(String keyWord, SearchType type, final boolean isRefresh) {
        // Written before the switch, since the query builders read mSearchingKeyWord and
        // loadMoreSearchData reads both the keyword and mSearchingType.
        mSearchingKeyWord = keyWord;
        mSearchOptionType = type;
        mSearchingType = type;

        if (isRefresh) {
            // Setting non-empty text fires the TextWatcher without flipping back, and the cursor
            // is put after the last character.
            mInput.setText(keyWord);
            mInput.setSelection(keyWord.length());
            mSearchResultListView.scrollTo(0, 0);
        }

        if (isRefresh) {
            // showNext cycles through children, so it is called only from the first child; a new
            // search from the result view stays there.
            if (mViewFlipper.getDisplayedChild() == 0) {
                mViewFlipper.showNext();
            }

            pageNum = 0; // 初次搜索默认加载第一页信息
            // Hides the list and shows the spinner until a reply arrives.
            mSearchResultListView.setVisibility(View.GONE);
            mSearchProgressBar.setVisibility(View.VISIBLE);
        }

        switch (type) {
            case Type_All: {
                doSearchAll(keyWord, isRefresh);
            }
            break;
            case Type_Video: {
                doSearchVideo(keyWord, isRefresh);
            }
            break;
            case Type_Pic: {
                doSearchPic(keyWord, isRefresh);
            }
            break;
            case Type_Author: {
                doSearchPublisher(keyWord, isRefresh);
            }
            break;
            case Type_Torrent: {
                doSearchTorrent(keyWord, isRefresh);
            }
            break;
            case Type_Doc: {
                doSearchDoc(keyWord, isRefresh);
            }
            break;
            case Type_Novel: {
                doSearchNovel(keyWord, isRefresh);
            }
            break;

            default:
                break;
        }

    }

    /**
     * One per table for the fan-out searches. Each keeps its own page counter and exhausted flag,
     * and exposes its in-flight and failure flags so sibling replies can tell whether they are the
     * first or the last.
     */
    private class GetData {
        /**
         * True from just before the query is sent until its reply, success or failure.
         */
        boolean mLoadDataing = false;
        /** The last query of this table failed, so its reply cleared nothing. */
        boolean mLoadFailed = false;
        /**
         * Separate from the activity's pageNum, so each table pages on its own.
         */
        int pageNum = 0; // 页码

        /**
         * Set when a page shorter than 15 comes back; load-more then skips this table until the
         * next refresh.
         */
        private boolean hasLoadedFully = false;

        BmobDataSyncService service;

        GetData(BmobDataSyncService syncService) {
            service = syncService;
        }

        /**
         * Builds and sends one query for this table. The keyword comes from mSearchingKeyWord;
         * formatInfos and searchColumnNames, when non-empty, restrict formats and replace the
         * fileName column.
         */
        void doSearch(String keyWord, final boolean isRefresh, List<String> formatInfos, List<String> searchColumnNames) {

            // A refresh starts this table over even if it was exhausted.
            if (isRefresh) {
                hasLoadedFully = false;
                pageNum = 0;
            }

            // A load-more on an exhausted table sends nothing.
            if (hasLoadedFully) {
                return;
            }

            FindCallback fcb = new FindCallback() {

                @Override
                public void onSuccess(JSONArray array) {
                    // Cleared before the scan below so this table does not count as still waiting.
                    mLoadDataing = false;

                    List<BmobResource> list = new ArrayList<BmobResource>();

                    try {
                        list = BmobJsonHandle.parseListResource(array);
                    } catch (Exception e) {

                    }

                    boolean isLastLoading = true;
                    boolean isFirstLoading = true;
                    // On a refresh all six tables are queried at once, and their replies come back
                    // in any order. This table's flag was cleared just above. So isLastLoading
                    // holds only when no table is still waiting, and isFirstLoading holds only
                    // when every other table is still waiting or has failed. The first successful
                    // reply clears the old results and the last one ends the pull-up state.
                    // Example: of six queries, the first reply sees five still loading and
                    // clears; the sixth sees none loading and completes.
                    for (int i = 0; i < services.length; i++) {
                        GetData other = services[i];
                        if (other.mLoadDataing) {
                            isLastLoading = false;
                        } else {
                            if (other != GetData.this && !other.mLoadFailed) {
                                isFirstLoading = false;
                            }
                        }
                    }

                    // A load-more reply never clears; it only appends.
                    if (isFirstLoading && isRefresh) {
                        mSearchResult.clear();
                        mSearchResultListView.setVisibility(View.VISIBLE);
                        mSearchProgressBar.setVisibility(View.GONE);
                    }
                    // Results from different tables are appended in the order their replies
                    // arrive, not grouped by table or sorted together.
                    mSearchResult.addAll(list);
                    mSearchAdapter.notifyDataSetChanged();

                    // 假设一次加载15个，如果少于15个就可能没我爹没有更多数据了。
                    if (list.size() < 15) {
                        hasLoadedFully = true;
                    }

                    // Only the last outstanding reply ends the pull-up, so the indicator stays
                    // until every table has answered.
                    if (isLastLoading) {
                        // 通知下拉列表刷新完成
                        mSearchResultListView.setMode(Mode.PULL_FROM_END);
                        mSearchResultListView.onRefreshComplete();
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    // The failure flag keeps siblings from counting this table as already loaded,
                    // and pageNum-- lets the next pull ask for the same page again.
                    mLoadDataing = false;
                    mLoadFailed = true;
                    pageNum--;

                    boolean isLastLoading = true;
                    for (int i = 0; i < services.length; i++) {
                        GetData other = services[i];
                        if (other.mLoadDataing) {
                            isLastLoading = false;
                        }
                    }

                    // When the last reply is a failure the list is shown again; if every table
                    // failed on a refresh, the previous results remain because nothing cleared
                    // them.
                    if (isLastLoading) {
                        mSearchResultListView.setVisibility(View.VISIBLE);
                        mSearchProgressBar.setVisibility(View.GONE);
                        // 通知下拉列表刷新完成
                        mSearchResultListView.setMode(Mode.PULL_FROM_END);
                        mSearchResultListView.onRefreshComplete();
                    }

                }
            };

            // 生成一个查询任务
            BmobQuery<BmobResource> bmobQuery = new BmobQuery<BmobResource>(service
                    .getBmobTableName());
            // With no column names the keyword is matched against fileName; otherwise a contains
            // condition is added for each given column.
            if (searchColumnNames == null || searchColumnNames.isEmpty()) {
                bmobQuery.addWhereContains("fileName", mSearchingKeyWord);
            } else {
                for (String c : searchColumnNames) {
                    bmobQuery.addWhereContains(c, mSearchingKeyWord);
                }
            }

            // A null or empty format list means no format restriction.
            if (formatInfos != null && !formatInfos.isEmpty()) {
                bmobQuery.addWhereContainedIn("formatInfo", formatInfos);
            }

            bmobQuery.setMaxCacheAge(Long.MAX_VALUE);
            bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
            bmobQuery.setLimit(15);
            // Skip uses this table's counter: page 0 skips 0 rows, page 1 skips 15.
            bmobQuery.setSkip((pageNum++) * 15);
            if (MyApplication.getInstance().isTestMode()) {
                bmobQuery.order("downloadCount");
                bmobQuery.addWhereEqualTo("is_offline", 0);
            } else {
                bmobQuery.order("-downloadCount");
            }
            bmobQuery.addWhereLessThan("usrPriority", MyApplication.getInstance().getAdConfig()
                    .getBaseProprity());

            // Flags are set just before sending, so replies from other tables that arrive
            // meanwhile see this one as waiting.
            mLoadDataing = true;
            mLoadFailed = false;
            // 执行查询方法
            bmobQuery.findObjects(mContext, fcb);
        }
    }

    /**
     * The six tables shared by the all-types and publisher searches; the flag scans in GetData
     * loop over exactly these.
     */
    final GetData[] services = {

            new GetData(new BmobTResourceVideoSyncService()),
            new GetData(new BmobTResourceDocSyncService()),
            new GetData(new BmobTResourceSoundSyncService()),
            new GetData(new BmobTResourceTorrentAndDirSyncService()),
            new GetData(new BmobTResourceCommonSyncService()),
            new GetData(new BmobTResourcePCSoftService())
    };

    /**
     * Fans one search out to the tables. A refresh queries every table, each resetting itself
     * first; a load-more queries only tables not yet exhausted.
     */
    private void doSearchInAllTable(String keyWord, boolean isRefresh, List<String> formatInfos,
                                    List<String> searchColumnNames) {

        if (isRefresh) {
            for (int i = 0; i < services.length; i++) {
                GetData other = services[i];
                other.doSearch(keyWord, isRefresh, formatInfos, searchColumnNames);
            }
        } else {

            boolean hasSent = false;
            for (int i = 0; i < services.length; i++) {
                GetData other = services[i];
                // Checking here, rather than relying on the early return inside GetData.doSearch,
                // lets the method know whether any query went out.
                if (!other.hasLoadedFully) {
                    other.doSearch(keyWord, isRefresh, formatInfos, searchColumnNames);
                    hasSent = true;
                }
            }
            // With every table exhausted no reply will come to end the pull-up.
            if (!hasSent) {
                mSearchResultListView.onRefreshComplete();
            }
        }
    }

    /**
     * Holds the views of one recommendation slot and the resource shown in it.
     */
    private class SimpleItemViewHolder {

        public View mRoot;
        public TextView txtBrowseCnt;
        public TextView txtDownloadCnt;
        public TextView txtFileSize;
        public TextView resourceTitle;
        public TextView txtPublishDate;
        public BmobResource mData;

        /**
         * Looks the child views up once; a tap on the slot opens the detail screen for the
         * resource stored in mData.
         */
        SimpleItemViewHolder(View convertView) {
            mRoot = convertView;
            txtBrowseCnt = (TextView) convertView
                    .findViewById(R.id.txt_browse_cnt);
            txtDownloadCnt = (TextView) convertView
                    .findViewById(R.id.txt_download_cnt);
            txtFileSize = (TextView) convertView
                    .findViewById(R.id.txt_file_size);
            resourceTitle = (TextView) convertView
                    .findViewById(R.id.txt_resource_title);
            txtPublishDate = (TextView) convertView
                    .findViewById(R.id.txt_publish_time);

            mRoot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // mData stays null until setData is first called, so taps on an unfilled slot
                    // do nothing.
                    if (mData != null) {
                        startActivity(ResourceDetailActivity.Instance(
                                getApplicationContext(), mData));
                    }
                }
            });
        }

        void setData(BmobResource entity) {
            // Made visible first, since an earlier hide may have removed the slot.
            mRoot.setVisibility(View.VISIBLE);
            mData = entity;
            resourceTitle.setText(entity.fileName);
            txtPublishDate.setText("分享时间:" + entity.getSimplePublishDate());
            txtBrowseCnt.setText("浏览：" + entity.browseCount);
            txtDownloadCnt.setText("下载：" + entity.downloadCount);
            txtFileSize.setText("大小:" + entity.fileSize);
        }

        /**
         * Used for slots beyond the number of stored recommendations; setData brings them back.
         */
        void hide() {
            mRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the pre-search view when the result view is on show; the stored results and page
     * counters are kept.
     */
    private void clearSearchResult() {
        if (1 == mViewFlipper.getDisplayedChild()) {
            mViewFlipper.showPrevious();
        }
    }
}
