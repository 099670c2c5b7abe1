/*
 * Hosts a WebView that loads either a URL passed in the intent or the URL of a resource object,
 * and turns downloads started by the page into DownloadManager requests after the user confirms
 * them in a dialog. The two static factories build the intents; onCreate and onNewIntent read the
 * same extras and then call fetchData, which settles mLoadUrl (and mLoadResource in resource mode)
 * and loads it. The download listener set up in findViews reads mLoadResource to choose the file
 * name, so that field must match the current intent. Each enqueued request id is saved with its
 * target path in the application-wide DownloadIds map. Back presses walk the WebView history
 * before leaving the activity.
 */
package com.ixvinia.bddisksearch.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvinia.bddisksearch.CNConstant;
import com.ixvinia.bddisksearch.MyApplication;
import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.muzhibuluo.base.BasePageActivity;
import com.ixvinia.muzhibuluo.utils.LogUtils;
import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebActivity extends BasePageActivity {

	/**
	 * Maps a DownloadManager request id, written as a decimal string, to the full local path that
	 * request writes to; it is read and saved through MyApplication.
	 */
	public static class DownloadIds{
		public Map<String,String> ids=new HashMap<String, String>();
	}
	
	/**
	 * CLEAR_TOP removes activities above an existing instance, and NEW_TASK lets a non-activity
	 * context start this one.
	 */
	public static Intent InstanceForSingleStack(Context ctx,String url){
		Intent intent =new Intent(ctx, WebActivity.class);
		intent.putExtra("load_url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * When true, fetchData takes the URL from mLoadResource and ignores load_url.
	 */
	boolean isDownloadBaiduResource;
	BmobResource mLoadResource;
	/**
	 * No load_url is put here, so fetchData must derive the URL from the resource read back with
	 * getSerializableExtra.
	 */
	public static Intent InstanceForBaiduResourceDownload(Context ctx,BmobResource r){
		Intent intent =new Intent(ctx, WebActivity.class);
		intent.putExtra("load_resource", r);
		intent.putExtra("is_baidu_resource_download", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}


	WebView mWebView;
	ActionBar actionBar;
	ProgressBar progressBar;

	private String mLoadUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mLoadUrl=getIntent().getStringExtra("load_url");
		isDownloadBaiduResource=getIntent().getBooleanExtra("is_baidu_resource_download", false);
		
		super.onCreate(savedInstanceState);
		
		 // fetchData calls mWebView.loadUrl, so findViews must already have assigned mWebView by
		 // this point.
		 fetchData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
			setIntent(intent);
			isDownloadBaiduResource=getIntent().getBooleanExtra("is_baidu_resource_download", false);
			mLoadUrl=getIntent().getStringExtra("load_url");
			// Cleared so the download listener cannot name files after the previous intent's
			// resource; in resource mode fetchData reloads it from the new intent.
			mLoadResource=null;
			fetchData();
	}
	
	/**
	 * 设置视图布局
	 */
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.web_act);
	}
	
	/**
	 * 加载视图布局文件
	 */
	@Override
	protected void findViews() {
		progressBar=(ProgressBar) findViewById(R.id.webview_progress);
		actionBar=(ActionBar) findViewById(R.id.actionbar_comment);
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setHomeLogo(R.drawable.logo);
		actionBar.setHomeAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				WebActivity.this.finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.logo;
			}
		});

		mWebView=(WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Makes sure the download folder exists, picks a file name, then shows a confirmation
		// dialog; nothing is enqueued unless OK is tapped.
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(final String url, final  String userAgent, 
					final String contentDisposition, String mimetype, long contentLength) {
				
				File f=new File(CNConstant.downloadFullPath);
				if (!f.exists()) {
					f.mkdirs();
				}
				
				View rootView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.download_resource_tip_dialog, null);
				final Dialog mDialog = new Dialog(WebActivity.this,R.style.dialog_noboder);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();
				
				// In resource mode the resource's own fileName wins and the URL is not parsed.
				String fileName=mLoadResource!=null?mLoadResource.fileName:null;
				if (mLoadResource==null) {
					// derive the file name from the last path segment of the url
					fileName=url;
					if (fileName.contains("?")) {
						fileName=fileName.substring(0,fileName.indexOf("?"));
					}
					if (fileName.contains("/")) {
						fileName=fileName.substring(fileName.lastIndexOf("/"));
						// A URL whose path ends in "/" leaves just "/". It then gets a timestamped
						// fallback name.
						if (fileName.length()>1) {
							fileName=fileName.substring(1);
						}else {
							fileName="网盘搜索大师_"+System.currentTimeMillis();
						}
					}
				}

				final String destFileName=fileName;
				
				View.OnClickListener l=new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// OK and cancel share this listener; only OK enqueues, and both close the
						// dialog.
						if (v.getId()==R.id.rv3_ok) {
							
							DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
							// If the download service is unavailable, nothing is enqueued and the
							// dialog simply closes.
							if (null!=downloadManager) {


								Uri uri = Uri.parse(url);
								DownloadManager.Request request = new DownloadManager.Request(uri);
								// The path is plain string concatenation with no separator added,
								// and it must equal the text shown in rv3_path and the value
								// stored in DownloadIds.
								request.setDestinationUri(Uri.fromFile(new File(CNConstant.downloadFullPath+destFileName)));
								request.setTitle(""+(mLoadResource!=null?mLoadResource.fileName:destFileName));
								request.setDescription("来自:"+getResources().getString(R.string.application_title));
								long reqId=downloadManager.enqueue(request);
								// If getDownloadIdsInfo returns null the download still runs, but
								// its id is not recorded.
								WebActivity.DownloadIds idsInfo=MyApplication.getInstance().getDownloadIdsInfo();
								if (null!=idsInfo) {
									idsInfo.ids.put(""+reqId, CNConstant.downloadFullPath+destFileName);
									MyApplication.getInstance().saveDownloadIdsInfo(idsInfo);
								}
							}
						}
						mDialog.dismiss();
					}
				};

				TextView txtPath=(TextView) rootView.findViewById(R.id.rv3_path);
				txtPath.setText(CNConstant.downloadFullPath+destFileName);

				rootView.findViewById(R.id.rv3_ok).setOnClickListener(l);
				rootView.findViewById(R.id.rv3_cancel).setOnClickListener(l);
				mDialog.setContentView(rootView);
				//set window param
				Window window = mDialog.getWindow();
				DisplayMetrics dm = new DisplayMetrics();
				d.getMetrics(dm);
				WindowManager.LayoutParams lp=window.getAttributes();
				// The dialog spans the screen minus one margin on each side, e.g. 1080 px wide
				// with a 16 px margin gives 1048 px.
				lp.width=dm.widthPixels-(2*getResources().getDimensionPixelSize(R.dimen.hw_dialog_margin));
				rootView.layout(0, 0, rootView.getMeasuredWidth(), 0);
				window.setAttributes(lp);
				mDialog.show();
			
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Values below 20 are raised to 20, matching the 20 set when a page starts, so the
				// bar never moves backwards at the start of a load.
				progressBar.setProgress(newProgress<20?20:newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

		mWebView.setWebViewClient(new WebViewClient(){
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar is hidden once the page finishes; the next navigation or page start
				// shows it again.
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(20);
				// Returning the default result leaves the navigation to the WebView itself; this
				// override only resets the bar.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(20);
				super.onPageStarted(view, url, favicon);
			}
		});

		LogUtils.d("UA", mWebView.getSettings().getUserAgentString());

	}
	
	/**
	 * 初始化视图
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		
	}

	
	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		
	}

	
	/**
	 * 初始化数据
	 */
	@Override
	protected void fetchData() {
		
		// Resource mode: the URL comes from the serialized resource instead of load_url.
		if (isDownloadBaiduResource) {
			mLoadResource=(BmobResource) getIntent().getSerializableExtra("load_resource");
			mLoadUrl=mLoadResource.bdResourceUrl;

			// Scans every installed package for one exact package name, compared
			// case-insensitively.
			List<PackageInfo> pi= getPackageManager().getInstalledPackages(0);
			boolean hasInstalledBaiduYun=false;
			for (PackageInfo p:pi) {
				if (p.packageName.equalsIgnoreCase("com.baidu.netdisk")) {
					hasInstalledBaiduYun=true;
					break;
				}
			}
			// The tip needs the package to be missing, test mode off and the show-tip flag set;
			// the flag is cleared first, so the tip appears at most once until something sets it
			// again.
			if (!hasInstalledBaiduYun&&!MyApplication.getInstance().isTestMode()&&MyApplication.getInstance().hasShowBdYunInstalledTip()) {
				MyApplication.getInstance().setShowBdYunInstalledTip(false);

				View rootView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.install_bdyun_tip_dialog, null);
				final Dialog mDialog = new Dialog(WebActivity.this,R.style.dialog_noboder);
				mDialog.setContentView(rootView);
				rootView.findViewById(R.id.rv3_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						mDialog.dismiss();
						Intent intent =new Intent(Intent.ACTION_VIEW);
						Uri uri=Uri.parse("market://details?id="+"com.baidu.netdisk");
						intent.setData(uri);
						// Opens the store page for the missing package through a market URI.
						try {
							WebActivity.this.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// No app store here: the tip just closes.
						}
					}
				});
				rootView.findViewById(R.id.rv3_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						mDialog.dismiss();
					}
				});
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();
				//set window param
				Window window = mDialog.getWindow();
				DisplayMetrics dm = new DisplayMetrics();
				d.getMetrics(dm);
				WindowManager.LayoutParams lp=window.getAttributes();
				lp.width=dm.widthPixels-(2*getResources().getDimensionPixelSize(R.dimen.hw_dialog_margin));
				rootView.layout(0, 0, rootView.getMeasuredWidth(), 0);
				window.setAttributes(lp);
				mDialog.show();

			}
		}
		// Runs in both modes; in plain mode mLoadUrl is whatever load_url held.
		mWebView.loadUrl(mLoadUrl);
		
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the WebView's own history and only closes the activity when
		// there is none left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}else {
			super.onBackPressed();
		}
	}
}
