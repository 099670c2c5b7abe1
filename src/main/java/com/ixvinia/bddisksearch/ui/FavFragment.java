/*
 * Shows the locally stored favourite records in a list and opens a record's detail screen on tap.
 * onCreateView builds the list over mListItems and loads it once. fetchData reloads by refilling
 * that same list object, which the adapter holds, and then notifying the adapter.
 */
package com.ixvinia.bddisksearch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.adapter.ResourceContentAdapter;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.bddisksearch.beans.FavoriteRecord;
import com.ixvinia.bddisksearch.db.DBHelper;
import com.ixvinia.muzhibuluo.base.BaseFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The favourite records, newest first. NaviFragment calls fetchData when they change.
 */
public class FavFragment extends BaseFragment {

    /**
     * Shared with the adapter by reference, so it must be refilled in place and never reassigned.
     */
    private List<FavoriteRecord> mListItems = new ArrayList<FavoriteRecord>();
    private ResourceContentAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_fav, null);
        ListView listView = (ListView) contentView.findViewById(R.id.fav_list);
        listView.setEmptyView(contentView.findViewById(R.id.empty_view));
        mAdapter = new ResourceContentAdapter(mContext, mListItems);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mContext.startActivity(ResourceDetailActivity.Instance(mContext,
                        (BmobResource) mAdapter.getItem(position)));
            }
        });
        fetchData();
        return contentView;
    }

    /**
     * Depends on mAdapter, so it works only after onCreateView has run.
     */
    public void fetchData() {
        mListItems.clear();
        try {
            // orderBy with false sorts mCreateDate descending, so the newest record comes first.
            mListItems.addAll(DBHelper.getInstance(mContext.getApplicationContext()).getFavDao()
                    .queryBuilder().orderBy("mCreateDate", false).query());
        } catch (SQLException e) {
            // On a query error the list stays empty and the empty view shows.
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }
}
