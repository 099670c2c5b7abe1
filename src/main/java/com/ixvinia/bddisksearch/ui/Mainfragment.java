/*
 * Builds the home screen: a ViewPager of category pages with a sliding tab strip above it.
 * onCreateView finds the views, creates the adapter and calls loadData. loadData fills
 * mCategoryData with five fixed categories, then attaches the adapter, page margin and tabs. The
 * inner adapter reads that shared list for its page count and tab titles, but picks each page's
 * fragment by position alone. It also calls reload on every page it instantiates.
 */
package com.ixvinia.bddisksearch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.astuetz.PagerSlidingTabStrip;
import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.beans.BaseCategory;
import com.ixvinia.muzhibuluo.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class Mainfragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	private View contentView;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private ProgressBar mLoadingProgressBar;
	private View mNetTips;
	/**
	 * Backing list for the tab titles and page count. It is created in the constructor, so
	 * getCount returns 0 instead of failing before loadData fills it.
	 */
	private List<BaseCategory> mCategoryData;
	private MyPagerAdapter adapter;
	

	public Mainfragment(){
		this.mCategoryData = new ArrayList<BaseCategory>();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		contentView = inflater.inflate(R.layout.fragment_main, null);
		pager = (ViewPager)contentView.findViewById(R.id.pager);
		this.mLoadingProgressBar = (ProgressBar)contentView.findViewById(R.id.progressBar);
		this.mNetTips = contentView.findViewById(R.id.networkTips);
		tabs = (PagerSlidingTabStrip)contentView.findViewById(R.id.tabs);
		adapter = new MyPagerAdapter(getChildFragmentManager());
		loadData();
		return contentView;
	}
	
	private void loadData(){
		this.mLoadingProgressBar.setVisibility(View.VISIBLE);
		this.mNetTips.setVisibility(View.GONE);
		this.pager.setVisibility(View.GONE);
		
		//加载每个分类,占位
		this.mCategoryData.clear();
		// The list was just cleared, so a repeat call from onClick ends with five entries, not
		// ten. The ids set here (1, 2, 5, 6, 4) are not read by the adapter, which maps pages by
		// position.
		BaseCategory category = new BaseCategory();
		category.setTitle("热门");
		category.setId(1);
		this.mCategoryData.add(category);
		
		category = new BaseCategory();
		category.setTitle("最新");
		category.setId(2);
		this.mCategoryData.add(category);
		
		category = new BaseCategory();
		category.setTitle("视频");
		category.setId(5);
		this.mCategoryData.add(category);
		
		category = new BaseCategory();
		category.setTitle("文档");
		category.setId(6);
		this.mCategoryData.add(category);
		
		category = new BaseCategory();
		category.setTitle("种子");
		category.setId(4);
		this.mCategoryData.add(category);
		
		
		this.pager.setVisibility(View.VISIBLE);
		this.mLoadingProgressBar.setVisibility(View.GONE);
		// The list must already be filled here, since the adapter takes its size as the page
		// count.
		pager.setAdapter(adapter);
		
		// Converts 4 dp to pixels for the current screen; at a display density of 2.0 this gives 8
		// px between pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		
		// The strip takes its tab count and titles from the pager's adapter, so it is bound after
		// setAdapter.
		tabs.setViewPager(pager);
		
		// Pages already created stay as they are, because getItemPosition reports
		// POSITION_UNCHANGED.
		if(adapter != null)
			adapter.notifyDataSetChanged();
		
		this.contentView.setClickable(false);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	
	public void onDestroy() {
		adapter = null;
		super.onDestroy();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	/**
	 * FragmentPagerAdapter creates each page fragment once through getItem and keeps it in the
	 * child fragment manager passed in.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
                super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	return mCategoryData.get(position).getTitle();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// The cast requires every fragment from getItem to be a BaseFragment. reload runs each
        	// time the pager instantiates a page, whether it is newly made or reattached.
        	BaseFragment f = (BaseFragment) super.instantiateItem(container, position);
			f.reload();
			return f;
        }

        @Override
        public int getCount() {
                return mCategoryData.size();
        }

        @Override
        public int getItemPosition(Object object) {
                return POSITION_UNCHANGED;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
			android.support.v4.app.Fragment baseFragment = null;
            // Position, not category id, chooses the page, so positions 0 to 4 must follow the
            // order in which loadData adds categories. With five categories, getCount never yields
            // position 5, so the default branch is not reached.
            switch (position) {
				case 0:
					baseFragment = ResourceContentDownloadFragment.newInstance(0);
					break;
				case 1:
					baseFragment = ResourceContentLatestFragment.newInstance(0);
					break;
				case 2:
					baseFragment = ResourceContentVideoFragment.newInstance(0);
					break;
				case 3:
					baseFragment = ResourceContentNovelFragment.newInstance(0);
					break;

				case 4:
					baseFragment = ResourceContentTorrentFragment.newInstance(0);
					break;
						
				default:
					baseFragment = new SettingsFragment();
					break;
            }
            return baseFragment;
        }
	}

	@Override
	public void onClick(View v) {
		// Rebuilds the category list and rebinds the pager and tabs from scratch.
		loadData();
	}
	
	
	public interface IProgressControllor{
		public void showActionBarProgress();
		public void hideActionBarProgress();
	}

}
