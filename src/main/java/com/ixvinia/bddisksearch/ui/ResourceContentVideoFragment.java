/*
 * Points the parent's resource list at the table named by BmobTResourceVideoSyncService, building
 * a new service on each getTableName call; newInstance ignores its index.
 */
package com.ixvinia.bddisksearch.ui;

import com.ixvinia.muzhibuluo.base.BaseFragment;
import com.ixvinia.server.BmobTResourceVideoSyncService;

/**
 * The video table's resources.
 */
public class ResourceContentVideoFragment extends ResourceContentDownloadFragment {

    public static BaseFragment newInstance(int index) {
        return new ResourceContentVideoFragment();
    }

    @Override
    protected String getTableName() {
        return new BmobTResourceVideoSyncService().getBmobTableName();
    }
}
