package com.ixvinia.bddisksearch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bdsss.ad.AdInfo;
import com.ixvinia.bddisksearch.MyApplication;
import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.bddisksearch.ui.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;
import java.util.Random;

/**
 * Binds a mixed list to rows of the shared item layout, where each element is either a
 * BmobResource or an AdInfo, chosen by instanceof at bind time. Resource rows show publisher,
 * title, date, counts, size and format. Ad rows reuse the same views with ad text and hide the
 * date and download-count views. A flag set by the constructors decides whether each new holder
 * gets a logo listener. When tapped, that listener opens the resource publisher's share home page,
 * using an id taken from the resource URL.
 */
public class ResourceContentAdapter extends BaseContentAdapter {
    public static final String TAG = "AIContentAdapter";
    public static final int SAVE_FAVOURITE = 2;
    private boolean mGotoPublisherPage = true;

    public ResourceContentAdapter(Context context, List<?> list) {
        super(context, list);
        // The two-argument constructor always enables the logo click.
        mGotoPublisherPage = true;
    }

    public ResourceContentAdapter(Context context, List<?> list, boolean gotoPublisherPage) {
        super(context, list);
        // The flag is assigned before any holder is created, because the ViewHolder constructor
        // reads it.
        mGotoPublisherPage = gotoPublisherPage;
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ai_item, null);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        if (item instanceof BmobResource) {
            BmobResource entity = (BmobResource) item;
            String headUrl = entity.getPublisherHeadUrl();
            ImageLoader.getInstance().displayImage(headUrl, viewHolder.publisherLogo, MyApplication.getInstance().getOptions(R.drawable.user_icon_default_main), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });

            // These views are made visible again because a recycled row may have last shown an ad,
            // which hides them.
            viewHolder.txtPublishDate.setVisibility(View.VISIBLE);
            viewHolder.txtDownloadCnt.setVisibility(View.VISIBLE);
            // Each bind stores the current item so the logo listener acts on the row's present
            // content.
            viewHolder.mData = entity;
            viewHolder.publisherTitle.setText(entity.getPublisherName());
            viewHolder.resourceTitle.setText(entity.fileName);
            viewHolder.txtPublishDate.setText("分享时间:" + entity.getSimplePublishDate());
            viewHolder.txtBrowseCnt.setText("浏览次数：" + entity.browseCount);
            viewHolder.txtDownloadCnt.setText("下载次数：" + entity.downloadCount);
            viewHolder.txtFileSize.setText("大小:" + entity.fileSize);
            viewHolder.txtFormatInfo.setText("格式：" + entity.formatInfo);
        } else if (item instanceof AdInfo) {
            AdInfo adInfo = (AdInfo) item;
            viewHolder.mData = adInfo;
            viewHolder.publisherTitle.setText(adInfo.getAdName());
            viewHolder.resourceTitle.setText(adInfo.getAdText());

            viewHolder.txtPublishDate.setVisibility(View.GONE);
            viewHolder.txtDownloadCnt.setVisibility(View.GONE);
            // Shows 300000 plus a random value from 0 to 9999, so a number from 300000 to 309999,
            // re-drawn on every bind.
            viewHolder.txtBrowseCnt.setText("下载人数:"
                + (300000 + new Random(System.currentTimeMillis()).nextInt(10000)));
            // The icon is set directly rather than through the image loader.
            viewHolder.publisherLogo.setImageBitmap(adInfo.getAdIcon());
            viewHolder.txtFileSize.setText("大小:" + adInfo.getFilesize() + "M");
            viewHolder.txtFormatInfo.setText("魅力值：" + adInfo.getAdPoints());
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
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
         * Holds either a BmobResource or an AdInfo, matching the last bind.
         */
        public Object mData;


        public ViewHolder(View convertView) {
            publisherLogo = (ImageView) convertView.findViewById(R.id.iv_publisher_logo);
            txtBrowseCnt = (TextView) convertView.findViewById(R.id.txt_browse_cnt);
            txtDownloadCnt = (TextView) convertView.findViewById(R.id.txt_download_cnt);
            txtFileSize = (TextView) convertView.findViewById(R.id.txt_file_size);
            txtFormatInfo = (TextView) convertView.findViewById(R.id.txt_file_format);
            resourceTitle = (TextView) convertView.findViewById(R.id.txt_resource_title);
            txtPublishDate = (TextView) convertView.findViewById(R.id.txt_publish_time);
            publisherTitle = (TextView) convertView.findViewById(R.id.txt_publisher_name);

            // The listener is attached only when the flag is true, so with it false, tapping the
            // logo does nothing for any row.
            if (mGotoPublisherPage) {
                publisherLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the logo on an ad row does nothing.
                        if (mData instanceof BmobResource) {
                            BmobResource r = (BmobResource) mData;
                            // A res_id that is null or the literal text "null" blocks navigation,
                            // as does a URL with no publisher id.
                            if (r.res_id != null && !r.res_id.equals("null")) {
                                String publisherId = getPublisherId(r.bdResourceUrl);
                                if (publisherId != null) {
                                    mContext.startActivity(WebActivity.InstanceForSingleStack(mContext,
                                        "http://yun.baidu.com/share/home?uk=" + publisherId));
                                }
                            }
                        }
                    }
                });
            }
        }

    }

    // Extracts the "uk" query parameter from a Baidu pan share link
    private static String getPublisherId(String resourceUrl) {
        if (resourceUrl != null && resourceUrl.startsWith("http://pan.baidu")) {
            int start = -1;
            if (resourceUrl.contains("?uk=")) {
                start = resourceUrl.indexOf("?uk=");
            } else if (resourceUrl.contains("&uk=")) {
                start = resourceUrl.indexOf("&uk=");
            }
            if (start >= 0) {
                String s = resourceUrl.substring(start + 4);
                if (s.contains("&"))
                    return s.substring(0, s.indexOf("&"));
                if (!s.isEmpty())
                    return s;
            }

        }

        return null;

    }
}
