/*
 * Supplies the count, id and view plumbing of a list adapter over a caller-owned list, and leaves
 * row building and item lookup to subclasses.
 */
package com.ixvinia.bddisksearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over dataList. Subclasses build each row in getConvertView and give getItem.
 */
public abstract class BaseContentAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * The list passed in is kept, not copied, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    protected List<T> dataList;

    public BaseContentAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its item when the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(position, convertView, parent);
    }

    public abstract View getConvertView(int position, View convertView, ViewGroup parent);
}
