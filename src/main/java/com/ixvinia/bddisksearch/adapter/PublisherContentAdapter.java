/*
 * Binds a list of publishers to rows of the shared item layout, showing each publisher's nickname
 * and head image. Each inflated row gets one ViewHolder, stored as the view's tag and reused when
 * the list recycles the row. Every bind stores the current publisher in the holder. The logo click
 * listener is attached once and reads that field at tap time, so a recycled row opens the
 * publisher it currently shows.
 */
package com.ixvinia.bddisksearch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinia.bddisksearch.MyApplication;
import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.beans.Publisher;
import com.ixvinia.bddisksearch.ui.PublisherHomePageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

/**
 * 发布者列表，发布者查看详情界面的适配器
 */
public class PublisherContentAdapter extends BaseContentAdapter<Publisher> {
    public static final String TAG = "AIContentAdapter";
    public static final int SAVE_FAVOURITE = 2;

    public PublisherContentAdapter(Context context, List<Publisher> list) {
        super(context, list);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag is reused, avoiding repeated findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ai_item, null);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Publisher entity = getItem(position);
        // This must be updated on every bind, because the click listener attached in the
        // constructor reads mData when tapped.
        viewHolder.mData = entity;
        // Only the name and avatar are set here; the other text views in the holder are not
        // touched by this adapter.
        viewHolder.publisherTitle.setText(entity.bdNickName);
        String headUrl = entity.bdHeadImgUrl;
        // The default user icon is shown while loading, for an empty URL and on failure, and the
        // view is reset before loading so a recycled row does not keep the previous avatar.
        ImageLoader.getInstance().displayImage(headUrl, viewHolder.publisherLogo, MyApplication.getInstance().getOptions(R.drawable.user_icon_default_main), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });

        return convertView;
    }

    @Override
    public Publisher getItem(int position) {
        return dataList.get(position);
    }

    /******对应的每个item视图******/
    public class ViewHolder {

        public TextView publisherTitle;
        public TextView resourceTitle;
        public ImageView publisherLogo;
        public TextView txtPublishDate;

        public TextView txtBrowseCnt;//浏览次数
        public TextView txtDownloadCnt;//下载次数
        public TextView txtFileSize;
        //文件格式
        public TextView txtFormatInfo;
        /**
         * The publisher currently bound to this row; it is null until the first bind.
         */
        public Publisher mData;


        public ViewHolder(View convertView) {
            publisherLogo = (ImageView) convertView.findViewById(R.id.iv_publisher_logo);
            txtBrowseCnt = (TextView) convertView.findViewById(R.id.txt_browse_cnt);
            txtDownloadCnt = (TextView) convertView.findViewById(R.id.txt_download_cnt);
            txtFileSize = (TextView) convertView.findViewById(R.id.txt_file_size);
            txtFormatInfo = (TextView) convertView.findViewById(R.id.txt_file_format);
            resourceTitle = (TextView) convertView.findViewById(R.id.txt_resource_title);
            txtPublishDate = (TextView) convertView.findViewById(R.id.txt_publish_time);
            publisherTitle = (TextView) convertView.findViewById(R.id.txt_publisher_name);

            publisherLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the publisher page only when mData is set and its id is present and
                    // not the literal string "null".
                    if (mData != null && mData.id != null && !mData.id.equals("null")) {
                        mContext.startActivity(PublisherHomePageActivity.Instance(mContext, mData));
                    }
                }
            });
        }
    }
}
