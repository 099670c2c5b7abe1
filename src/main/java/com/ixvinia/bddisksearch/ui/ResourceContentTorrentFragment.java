/*
 * Points the parent's resource list at the torrent-and-folder table. When that table holds other
 * formats, it keeps only rows whose formatInfo is ".torrent".
 */
package com.ixvinia.bddisksearch.ui;

import cn.bmob.v3.BmobQuery;

import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.muzhibuluo.base.BaseFragment;
import com.ixvinia.server.BmobDataSyncService;
import com.ixvinia.server.BmobTResourceTorrentAndDirSyncService;

/**
 * The torrents of the torrent-and-folder table.
 */
public class ResourceContentTorrentFragment extends ResourceContentDownloadFragment {

    /**
     * One service answers both the table name and the format check, so both describe the same
     * table.
     */
    private final BmobDataSyncService service = new BmobTResourceTorrentAndDirSyncService();

    /**
     * The index is ignored.
     */
    public static BaseFragment newInstance(int index) {
        return new ResourceContentTorrentFragment();
    }

    @Override
    protected String getTableName() {
        return service.getBmobTableName();
    }

    @Override
    protected void narrowQuery(BmobQuery<BmobResource> query) {
        // The format filter is needed only when the table also holds other formats.
        if (!service.isHasOnlyOneFormat(".torrent")) {
            query.addWhereEqualTo("formatInfo", ".torrent");
        }
    }
}
