/*
 * Base for fragments that share a preferences helper, a Handler whose messages go to the
 * overridable handleMessage, and page-level analytics reporting. onCreate sets TAG, the context
 * and Sputil and registers the handler with MessageCenter; onDestroy removes it, so subclasses
 * that override these must call super. onResume and onPause report TAG as page start and end.
 */
package com.ixvinia.muzhibuluo.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.ixvinia.muzhibuluo.utils.LogUtils;
import com.ixvinia.muzhibuluo.utils.MessageCenter;
import com.ixvinia.muzhibuluo.utils.Sputil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

		/**
		 * The host activity as of onCreate; it is null until then.
		 */
		protected Context mContext;

	protected Handler mHandler;

	protected Sputil sputil;
	
	/**
	 * This fragment's class name, set in onCreate; onResume/onPause report it as the page name.
	 */
	public String TAG;
	
	public BaseFragment(){
		LogUtils.e("FragmentAA", getClass().getSimpleName() + " new ");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		TAG=getClass().getSimpleName();

		super.onCreate(savedInstanceState);

		mContext = getActivity();

		// Created only once per instance.
		if (sputil == null)
			sputil = new Sputil(mContext, "my_pre");

		// The no-argument Handler binds to the Looper of the thread running onCreate.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				BaseFragment.this.handleMessage(msg);
			}
		};

		MessageCenter.addNewObserver(mHandler);

	}
	
	@Override
	public void onDestroy() {
		MessageCenter.removeObserver(mHandler);
		super.onDestroy();
	}

	/**
	 * Does nothing by default; subclasses override it to react to messages.
	 */
	public void handleMessage(Message msg) {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	public void reload(){
		LogUtils.e("FragmentAA", getClass().getSimpleName() + " reload ");
	}
}
