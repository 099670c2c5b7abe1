/*
 * Points the parent's resource list at the table named by BmobTResourceDocSyncService, building a
 * new service on each getTableName call; newInstance ignores its index.
 */
package com.ixvinia.bddisksearch.ui;

import com.ixvinia.muzhibuluo.base.BaseFragment;
import com.ixvinia.server.BmobTResourceDocSyncService;

/**
 * The document table's resources.
 */
public class ResourceContentNovelFragment extends ResourceContentDownloadFragment {

    public static BaseFragment newInstance(int index) {
        return new ResourceContentNovelFragment();
    }

    @Override
    protected String getTableName() {
        return new BmobTResourceDocSyncService().getBmobTableName();
    }
}
