/*
 * Shows a paged, pull-to-refresh list of resources from a server table, 15 rows per page, ordered
 * by download count. A subclass can change the table through getTableName and the query through
 * narrowQuery. pageNum counts the pages asked for: each fetchData call moves it forward and sets
 * it back when the request fails or returns nothing. mListItems is shared with the adapter, so
 * each callback changes it and then notifies the adapter. setState switches the progress bar, the
 * list and the network tip to match the result. When ads are enabled, one ad may be placed among
 * each page of new rows.
 */
package com.ixvinia.bddisksearch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindCallback;

import com.bdsss.ad.AdInfo;
import com.bdsss.ad.AppConnect;
import com.ixvinia.bddisksearch.MyApplication;
import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.adapter.ResourceContentAdapter;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.muzhibuluo.base.BaseFragment;
import com.ixvinia.muzhibuluo.utils.ActivityUtil;
import com.ixvinia.muzhibuluo.utils.LogUtils;
import com.ixvinia.server.BmobJsonHandle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class ResourceContentDownloadFragment extends BaseFragment {
    /**
     * State codes passed to setState. NORMAL changes nothing.
     */
    private static final int NORMAL = 4;
    private static final int LOADING = 1;
    private static final int LOADING_COMPLETED = 2;
    private static final int LOADING_FAILED = 3;
    private View contentView;
    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private ResourceContentAdapter mAdapter;
    private ArrayList<Object> mListItems;
    private String lastItemTime;
    private boolean pullFromUser;
    private int pageNum;
    /**
     * The page counter that a pull-down reset, given back when that reload fails or finds nothing
     * and so keeps the rows.
     */
    private int pageNumBeforeRefresh;
    private int currentIndex;
    AdInfo ad = null;
    private ProgressBar progressbar;
    private TextView networkTips;

    public static BaseFragment newInstance(int index) {
        return new ResourceContentDownloadFragment();
    }

    private String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "page" argument, and uses 0 when the fragment has no arguments.
        currentIndex = getArguments() == null ? 0 : getArguments()
                .getInt("page");
        // Built here rather than in onCreateView so loaded rows survive when the view is rebuilt.
        mListItems = new ArrayList<Object>();
        pageNum = 0;
        lastItemTime = getCurrentTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_qiangcontent, null);
        mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
        networkTips = (TextView) contentView.findViewById(R.id.networkTips);
        progressbar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        // BOTH turns on pull-down to reload and pull-up to load the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pullFromUser = true;
                mRefreshType = RefreshType.REFRESH;
                // The counter is saved so a failed or empty reload can restore it. The old rows
                // are cleared only once new results arrive, so they stay on screen while the
                // reload runs.
                pageNumBeforeRefresh = pageNum;
                pageNum = 0;
                lastItemTime = getCurrentTime();
                fetchData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more keeps pageNum as it is, so the next page after the rows already shown
                // is requested.
                mRefreshType = RefreshType.LOAD_MORE;
                fetchData();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        actualListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new ResourceContentAdapter(mContext, mListItems);
        actualListView.setAdapter(mAdapter);
        // The first load happens only when the list is empty, so a rebuilt view shows its kept
        // rows without asking again.
        if (mListItems.size() == 0)
            fetchData();
        mPullRefreshListView.setState(
                PullToRefreshBase.State.RELEASE_TO_REFRESH, true);

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list can add header rows, so their count is taken off before
                // indexing the list. Positions outside the items are ignored.
                int i = position - actualListView.getHeaderViewsCount();
                if (i >= 0 && i < mListItems.size()) {
                    // A row holds either a resource, which opens its detail page, or an ad, which
                    // is reported as clicked.
                    Object item = mAdapter.getItem(i);
                    if (item instanceof BmobResource)
                        mContext.startActivity(ResourceDetailActivity.Instance(mContext, (BmobResource) item));
                    else if (item instanceof AdInfo) {
                        AdInfo adinfo = (AdInfo) item;
                        AppConnect.getInstance(mContext).clickAd(mContext, adinfo.getAdId());
                    }
                }
            }
        });
        return contentView;
    }

    public enum RefreshType {
        REFRESH, LOAD_MORE
    }

    /**
     * Starts as LOAD_MORE, so the first load counts as a next-page request. If it fails, pageNum
     * returns from 1 to 0.
     */
    private RefreshType mRefreshType = RefreshType.LOAD_MORE;

    public void fetchData() {
        setState(LOADING);
        BmobQuery<BmobResource> query = new BmobQuery<BmobResource>(getTableName());
        // Test mode reverses the sort to ascending and keeps only rows whose is_offline is 0.
        if (MyApplication.getInstance().isTestMode()) {
            query.order("downloadCount");
            query.addWhereEqualTo("is_offline", 0);
        } else {
            query.order("-downloadCount");
        }
        narrowQuery(query);
        query.addWhereLessThan("usrPriority", MyApplication.getInstance().getAdConfig().getBaseProprity());
        query.setMaxCacheAge(Long.MAX_VALUE);
        // NETWORK_ELSE_CACHE asks the network first and falls back to cached results when the
        // network fails.
        query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.setLimit(15);
        LogUtils.i(TAG,"SIZE:"+pageNum * 15);
        // Skips all rows of earlier pages, then moves the counter forward. For example, pageNum 2
        // skips 30 rows, asks for rows 30 to 44, and leaves pageNum at 3.
        query.setSkip(pageNum++ * 15);
        LogUtils.i(TAG,"SIZE:"+pageNum * 15);
        query.findObjects(getActivity(), new FindCallback() {
            @Override
            public void onSuccess(JSONArray array) {

                List<BmobResource> list = new ArrayList<BmobResource>();

                try {
                    // A parse error is printed and leaves the list empty, so it is handled like a
                    // reply with no data.
                    list.addAll(BmobJsonHandle.parseListResource(array));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (list.size() == 0 || list.get(list.size() - 1) == null) {
                    ActivityUtil.show(getActivity(), "暂无更多数据~");
                    // Sets the counter back so the same page is asked for again. A load-more from
                    // pageNum 3 moved it to 4 and returns it to 3, while a reload restores the
                    // value saved before the pull.
                    pageNum = mRefreshType == RefreshType.REFRESH ? pageNumBeforeRefresh : pageNum - 1;
                    mAdapter.notifyDataSetChanged();
                    setState(LOADING_COMPLETED);
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    if (mRefreshType == RefreshType.REFRESH) {
                        mListItems.clear();
                    }
                    mListItems.addAll(list);
                    if (MyApplication.getInstance().getAdConfig().wapsAd) {
                        List<AdInfo> mAdInfo = AppConnect.getInstance(mContext).getAdInfoList();
                        if (mAdInfo != null && !mAdInfo.isEmpty()) {
                            // Insert one random ad at a random position within the page just loaded
                            Random r = new Random(System.currentTimeMillis());
                            int id = r.nextInt(mAdInfo.size());
                            // The index falls among the rows just added and never after the last
                            // of them. For example, with 20 earlier rows and a page of 15, the
                            // size is 35 and the ad goes at an index from 20 to 34. Ads count in
                            // mListItems, but the skip uses pageNum, so they do not shift paging.
                            mListItems.add(mListItems.size() - list.size() + r.nextInt(list.size()), mAdInfo.get(id));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    setState(LOADING_COMPLETED);
                    mPullRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.i(TAG, "find failed." + msg);
                // The counter is set back just as for an empty reply, so the next pull asks for
                // the same page again.
                pageNum = mRefreshType == RefreshType.REFRESH ? pageNumBeforeRefresh : pageNum - 1;
                setState(LOADING_FAILED);
                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
            }

        });
    }


    /**
     * The table that this tab lists.
     */
    protected String getTableName() {
        return "TTopRank2";
    }

    /**
     * Lets a tab change the order of its query or narrow it further.
     */
    protected void narrowQuery(BmobQuery<BmobResource> query) {
    }

    public void setState(int state) {
        switch (state) {
            case NORMAL:
                break;

            case LOADING:
                LogUtils.d("LOAD", "list items size:" + mListItems.size());
                // The list is hidden behind the spinner only on a first or empty load, so existing
                // rows stay visible during load-more.
                if (mListItems.size() == 0) {
                    mPullRefreshListView.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                }
                networkTips.setVisibility(View.GONE);
                break;

            case LOADING_COMPLETED:
                LogUtils.d("LOAD", "LOADING_COMPLETED: " + mListItems.size());
                networkTips.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                mPullRefreshListView.setVisibility(View.VISIBLE);
                // Turns both pull directions back on, since a failure on an empty list can leave
                // only pull-down enabled.
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                break;

            case LOADING_FAILED:
                // With no rows, the list stays visible in pull-down-only mode beside the network
                // tip, so the user can pull to try again. When rows exist, only the spinner is
                // hidden.
                if (mListItems.size() == 0) {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    networkTips.setVisibility(View.VISIBLE);
                }
                progressbar.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void reload() {
    }


}
