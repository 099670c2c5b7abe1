/*
 * Shows one resource and lets the user download it, toggle it as a favourite, or open its
 * publisher's page. The inherited onCreate runs findViews, setupViews, setListener and fetchData
 * in that order, so setupViews can read the views and fetchData can read mResource. Favourite
 * state lives in the local database under the resource's res_id. Each toggle rereads it to set the
 * button label and broadcasts MSG_FAV_CHANGED for other screens.
 */
package com.ixvinia.bddisksearch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.adapter.ResourceContentAdapter;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.bddisksearch.beans.FavoriteRecord;
import com.ixvinia.bddisksearch.beans.Publisher;
import com.ixvinia.bddisksearch.db.DBHelper;
import com.ixvinia.muzhibuluo.base.BasePageActivity;
import com.ixvinia.muzhibuluo.utils.ActivityUtil;
import com.ixvinia.muzhibuluo.utils.MessageCenter;
import com.j256.ormlite.dao.Dao;
import com.markupartist.android.widget.ActionBar;

import java.sql.SQLException;
import java.util.Collections;

/**
 * One resource, shown as the list rows show it, with download, favourite and its publisher's
 * page. The resource arrives as a Serializable extra under "resource_data".
 */
public class ResourceDetailActivity extends BasePageActivity implements View.OnClickListener {

    /**
     * Set from the intent extra in setupViews; every later step reads it.
     */
    private BmobResource mResource;
    private ActionBar actionBar;
    private ViewGroup mRowContainer;
    private Button btnFav;

    /**
     * NEW_TASK allows starting this from a non-Activity context.
     */
    public static Intent Instance(Context ctx, BmobResource r) {
        Intent intent = new Intent(ctx, ResourceDetailActivity.class);
        intent.putExtra("resource_data", r);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.resource_detail);
    }

    @Override
    protected void findViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar_comment);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.logo;
            }
        });
        mRowContainer = (ViewGroup) findViewById(R.id.detail_row);
        btnFav = (Button) findViewById(R.id.btn_fav);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        mResource = (BmobResource) getIntent().getSerializableExtra("resource_data");
        actionBar.setTitle(mResource.fileName);
        // The row is built by the list adapter, so it reads as it does in the lists.
        ResourceContentAdapter adapter = new ResourceContentAdapter(this,
                Collections.singletonList(mResource), false);
        // A null convertView makes the adapter build a fresh row for the single item at position
        // 0.
        View row = adapter.getView(0, null, mRowContainer);
        mRowContainer.addView(row);
        // These ids match neither button, so their clicks reach the default branch of onClick.
        row.findViewById(R.id.iv_publisher_logo).setOnClickListener(this);
        row.findViewById(R.id.txt_publisher_name).setOnClickListener(this);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_download).setOnClickListener(this);
        btnFav.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {
        // Rereads the database on each call, so the label follows the stored state, not the last
        // click.
        btnFav.setText(isFavorite() ? "取消收藏" : "收藏");
    }

    private boolean isFavorite() {
        try {
            // The record id is the resource's res_id; a database error is treated as not a
            // favourite.
            return getFavDao().queryForId(mResource.res_id) != null;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    private Dao<FavoriteRecord, String> getFavDao() {
        return DBHelper.getInstance(getApplicationContext()).getFavDao();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                // Opens the web page for the resource's share link.
                startActivity(WebActivity.InstanceForBaiduResourceDownload(mContext, mResource));
                break;
            case R.id.btn_fav:
                // Whether to delete or create is decided from the database, not from the button
                // label.
                try {
                    if (isFavorite()) {
                        getFavDao().deleteById(mResource.res_id);
                        ActivityUtil.showToast(mContext, "已取消收藏");
                    } else {
                        getFavDao().create(FavoriteRecord.Instance(mResource));
                        ActivityUtil.showToast(mContext, "收藏成功");
                    }
                } catch (SQLException e) {
                    // After a failed write there is no toast, but the broadcast and the label
                    // refresh below still run.
                    e.printStackTrace();
                }
                // Sent on every toggle attempt, including a failed one, so listeners reload from
                // the database.
                MessageCenter.broadcast(Message.obtain(null, MessageCenter.MSG_FAV_CHANGED));
                fetchData();
                break;
            default:
                // Any other click comes from the publisher logo or name; the publisher is rebuilt
                // from the resource's own publisher fields.
                Publisher p = new Publisher();
                p.bdHeadImgUrl = mResource.publisherHeadImgUrl;
                p.bdNickName = mResource.publisherName;
                p.id = mResource.publisherId;
                startActivity(PublisherHomePageActivity.Instance(mContext, p));
                break;
        }
    }
}
