/*
 * Uses the parent's resource list and table but orders the query by publishDate descending, the
 * minus sign setting the direction; newInstance ignores its index.
 */
package com.ixvinia.bddisksearch.ui;

import cn.bmob.v3.BmobQuery;

import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.muzhibuluo.base.BaseFragment;

/**
 * The "TTopRank2" resources, newest first.
 */
public class ResourceContentLatestFragment extends ResourceContentDownloadFragment {

    public static BaseFragment newInstance(int index) {
        return new ResourceContentLatestFragment();
    }

    @Override
    protected void narrowQuery(BmobQuery<BmobResource> query) {
        query.order("-publishDate");
    }
}
