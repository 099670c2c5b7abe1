/*
 * Drives a side navigation menu. Each item click marks one entry selected, switches the content
 * area R.id.center through OnTabSelected, then toggles the sliding menu. OnTabSelected keeps
 * Mainfragment, SettingsFragment and FavFragment cached in fields; within one transaction it adds
 * or shows the target and hides or removes the others. mHandler is registered with MessageCenter
 * in onCreate and removed in onDestroy; it refreshes favorites, the user line and the ad-related
 * items from broadcast messages. The host activity must be a MainActivity, as onAttach casts it.
 */
package com.ixvinia.bddisksearch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.u.i.os.Cqbk;

import com.bdsss.ad.AppConnect;
import com.ixvinia.bddisksearch.MyApplication;
import com.ixvinia.bddisksearch.R;
import com.ixvinia.muzhibuluo.utils.MessageCenter;

public class NaviFragment extends Fragment implements View.OnClickListener{
	
	private View rootView;
	/**
	 * Set in onAttach by a cast, so attaching to any other activity type throws
	 * ClassCastException.
	 */
	private MainActivity mActivity;
	
	/**
	 * Indexes for OnTabSelected only, not view ids. MORE_APPS, GET_MONEY and HELP keep
	 * Mainfragment as the visible content and add an extra action.
	 */
	private static final int HOMEFRAGMENT = 0;
    private static final int SETTINGSFRAGMENT = 1;
    private static final int FAVFRAGMENT = 2;
    private static final int MORE_APPS = 3;
    private static final int GET_MONEY = 4;
    private static final int HELP = 5;
    
    /**
     * Cached content fragments. Null means this instance has not created one yet. A non-null one
     * is shown or hidden rather than rebuilt, so its state survives switching between menu
     * entries.
     */
    Mainfragment mMainfragment;
    SettingsFragment mSettingsfragment;
    FavFragment mFavfragment;
    
    private FragmentManager fragmentManager;

    private TextView navi_home;
    private TextView navi_settings;
    private TextView navi_fav;
    private TextView navi_intro;
    private TextView navi_help;
    private TextView navi_wealth;
    private TextView navi_getmoney;
    private TextView navi_user_id;
    /**
     * MSG_FAV_CHANGED refetches favorites, MSG_USER_INFO_CHANGED refreshes the user line and
     * score, and MSG_ADCONFIG_CHANGED reapplies the ad configuration. The no-argument Handler
     * binds to the looper of the thread that constructs the fragment, so these view updates run
     * there.
     */
    private Handler mHandler = new Handler(){
    	// The views used here are assigned in init, so these branches rely on onCreateView having
    	// run before such a message arrives.
    	public void handleMessage(Message msg) {
    		if(msg.what == MessageCenter.MSG_FAV_CHANGED){
    			if(mFavfragment != null){
    				mFavfragment.fetchData();
    			}
    		}else if(msg.what == MessageCenter.MSG_USER_INFO_CHANGED){
    			//如果刷新积分
				if(MyApplication.getInstance().getCurrentUser() != null){
					// Nothing changes when there is no current user, so the previous text stays on
					// screen.
					navi_user_id.setText("ID:"+MyApplication.getInstance().getCurrentUser().getUsername());
					navi_wealth.setText(Html.fromHtml("财富:<font color=#D61700><strong>"+MyApplication.getInstance().getCurrentUser().getScore()+"</strong></font>金币"));
				}
    		}else if(msg.what == MessageCenter.MSG_ADCONFIG_CHANGED){
    			// Only wapsAd is checked here, while init also accepts youmiAd; with wapsAd false
    			// the items are hidden even if youmiAd is true. Click listeners are attached only
    			// in the visible branch.
    			if(MyApplication.getInstance().getAdConfig().wapsAd){
					navi_wealth.setVisibility(View.VISIBLE);
					navi_intro.setVisibility(View.VISIBLE);
					navi_getmoney.setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.tv_refresh).setVisibility(View.VISIBLE);
					navi_intro.setOnClickListener(NaviFragment.this);
					navi_getmoney.setOnClickListener(NaviFragment.this);
				}else{
					navi_wealth.setVisibility(View.GONE);
					navi_intro.setVisibility(View.GONE);
					navi_getmoney.setVisibility(View.GONE);
					rootView.findViewById(R.id.tv_refresh).setVisibility(View.GONE);
				}
    		}
    	};
    };
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registration lasts from here to onDestroy, so messages are handled for the fragment's
    	// whole life, not only while it is shown.
    	MessageCenter.addNewObserver(mHandler);
    }
    
    
    public void onDestroy() {
    	MessageCenter.removeObserver(mHandler);
    	super.onDestroy();
    };

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so a later onCreateView returns the same view.
		// init still runs each time, rebinding the views and reselecting the home entry.
		if(rootView == null)
			rootView = inflater.inflate(R.layout.fragment_navi, null);
		
		// This is the manager holding this fragment, not the child manager, so the content
		// fragments sit beside the menu under the tags that OnTabSelected looks up.
		fragmentManager = getFragmentManager();
		init();
		return rootView;
	}

	public void onAttach(Activity activity) {
		mActivity = (MainActivity)activity;
		super.onAttach(activity);
	}
	
	private void init(){
		this.navi_user_id =(TextView)rootView.findViewById(R.id.tv_user_id);
		this.navi_wealth =(TextView)rootView.findViewById(R.id.tv_navi_wealth);
		this.navi_home = (TextView)rootView.findViewById(R.id.tv_navi_main);
		this.navi_fav = (TextView)rootView.findViewById(R.id.tv_navi_fav);
		this.navi_settings = (TextView)rootView.findViewById(R.id.tv_navi_settings);
		this.navi_intro = (TextView)rootView.findViewById(R.id.tv_navi_intro);
		this.navi_getmoney = (TextView)rootView.findViewById(R.id.tv_navi_get_money);
		this.navi_help = (TextView)rootView.findViewById(R.id.tv_navi_help);
		// The refresh item calls AppConnect's getPoints with the host activity.
		rootView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppConnect.getInstance(mActivity).getPoints(mActivity);
			}
		});
		
		// The menu opens on the home entry, matching the OnTabSelected(HOMEFRAGMENT) call below.
		navi_home.setSelected(true);
		navi_fav.setSelected(false);
		navi_settings.setSelected(false);
		navi_intro.setSelected(false);
		navi_getmoney.setSelected(false);
		navi_help.setSelected(false);
		
		OnTabSelected(HOMEFRAGMENT);
		if(MyApplication.getInstance().getCurrentUser() != null){
			// Same text as the MSG_USER_INFO_CHANGED branch, so the user line is filled on
			// creation without waiting for a message; the score is drawn red and bold through
			// Html.fromHtml.
			navi_user_id.setText("ID:"+MyApplication.getInstance().getCurrentUser().getUsername());
			navi_wealth.setText(Html.fromHtml("财富:<font color=#D61700><strong>"+MyApplication.getInstance().getCurrentUser().getScore()+"</strong></font>金币"));
		}
		navi_home.setOnClickListener(this);
		navi_fav.setOnClickListener(this);
		navi_settings.setOnClickListener(this);
		navi_help.setOnClickListener(this);
		//考虑已经动态了广告
		if(MyApplication.getInstance().getAdConfig().wapsAd || MyApplication.getInstance().getAdConfig().youmiAd){
			// Either ad flag keeps the intro and get-money items clickable. With neither flag set,
			// those two, the wealth line and the refresh item are hidden.
			navi_intro.setOnClickListener(this);
			navi_getmoney.setOnClickListener(this);
		}else{
			navi_wealth.setVisibility(View.GONE);
			navi_intro.setVisibility(View.GONE);
			navi_getmoney.setVisibility(View.GONE);
			rootView.findViewById(R.id.tv_refresh).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch selects its own item and clears the other five. The edit-button call runs
		// before OnTabSelected, which can override it: for intro and get money, OnTabSelected
		// calls showEditButton, so the button ends up visible.
		switch (view.getId()) {
		case R.id.tv_navi_main:
			navi_home.setSelected(true);
			navi_fav.setSelected(false);
			navi_settings.setSelected(false);
			navi_intro.setSelected(false);
			navi_help.setSelected(false);
			navi_getmoney.setSelected(false);
			mActivity.showEditButton();
			OnTabSelected(HOMEFRAGMENT);
			break;
			
		case R.id.tv_navi_fav:
			navi_home.setSelected(false);
			navi_fav.setSelected(true);
			navi_settings.setSelected(false);
			navi_intro.setSelected(false);
			navi_help.setSelected(false);
			navi_getmoney.setSelected(false);
			mActivity.hideEditButton();
			OnTabSelected(FAVFRAGMENT);
			break;
			
		case R.id.tv_navi_settings:
			navi_home.setSelected(false);
			navi_fav.setSelected(false);
			navi_settings.setSelected(true);
			navi_intro.setSelected(false);
			navi_help.setSelected(false);
			navi_getmoney.setSelected(false);
			mActivity.hideEditButton();
			OnTabSelected(SETTINGSFRAGMENT);
			break;
			
		case R.id.tv_navi_intro:
			navi_home.setSelected(false);
			navi_fav.setSelected(false);
			navi_settings.setSelected(false);
			navi_intro.setSelected(true);
			navi_help.setSelected(false);
			navi_getmoney.setSelected(false);
			mActivity.hideEditButton();
			OnTabSelected(MORE_APPS);
			break;
			
		case R.id.tv_navi_get_money:
			navi_home.setSelected(false);
			navi_fav.setSelected(false);
			navi_settings.setSelected(false);
			navi_intro.setSelected(false);
			navi_getmoney.setSelected(true);
			navi_help.setSelected(false);
			mActivity.hideEditButton();
			OnTabSelected(GET_MONEY);
			break;
			
		case R.id.tv_navi_help:
			navi_home.setSelected(false);
			navi_fav.setSelected(false);
			navi_settings.setSelected(false);
			navi_intro.setSelected(false);
			navi_getmoney.setSelected(false);
			navi_help.setSelected(true);
			// Help leaves the edit button to OnTabSelected, which shows it.
			OnTabSelected(HELP);
			break;

		// Unmatched ids change nothing here, but the sliding-menu toggle below still runs for
		// them.
		default:
			break;
		}
		//关闭侧边导航条
		mActivity.getSlidingMenu().toggle();
	}
	
	/**
	 * For the target it adds a new instance under its tag, or shows the cached one. For each other
	 * fragment it hides the cached instance; if none is cached, it removes whatever the manager
	 * holds under that tag, such as fragments the framework restored when the activity was
	 * recreated. The tag strings must match exactly across branches, since both the lookups and
	 * the adds depend on them.
	 */
	private void OnTabSelected(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        switch (index) {
                case HOMEFRAGMENT:
                        if (mMainfragment == null) {
                        	// A leftover fragment under this tag is removed before the new one is
                        	// added, so only one Mainfragment ends up in R.id.center.
                        	Fragment f = fragmentManager.findFragmentByTag("mainFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
				        	mMainfragment = new Mainfragment();
                            transaction.add(R.id.center, mMainfragment,"mainFramgent");
                        } else {
                            transaction.show(mMainfragment);
                        }
                        
                        if (mSettingsfragment != null) {
                                transaction.hide(mSettingsfragment);
                        }else{
                        	Fragment f = fragmentManager.findFragmentByTag("settingsFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                        }
                        
                        if (mFavfragment != null) {
                                transaction.hide(mFavfragment);
                        }else{
                        	Fragment f = fragmentManager.findFragmentByTag("favFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                        }
                        mActivity.showEditButton();
                        // Titles are set only for home, settings and favorites; the other cases
                        // leave the previous title in place.
                        mActivity.setTitle("广场");
                        break;
                case SETTINGSFRAGMENT:
                		if (mSettingsfragment == null) {
                			Fragment f = fragmentManager.findFragmentByTag("settingsFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                			mSettingsfragment = new SettingsFragment();
                            transaction.add(R.id.center, mSettingsfragment,"settingsFramgent");
                        } else {
                            transaction.show(mSettingsfragment);
                        }
                		
                		if (mMainfragment != null) {
                            transaction.hide(mMainfragment);
                		}else{
                			Fragment f = fragmentManager.findFragmentByTag("mainFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                		}
                		
                		if (mFavfragment != null) {
                            transaction.hide(mFavfragment);
                		}else{
                			Fragment f = fragmentManager.findFragmentByTag("favFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                		}
                		mActivity.setTitle("设置");
                		break;
                		
                case FAVFRAGMENT:
                		if (mFavfragment == null) {
                			Fragment f = fragmentManager.findFragmentByTag("favFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                			mFavfragment = new FavFragment();
                            transaction.add(R.id.center, mFavfragment,"favFramgent");
                        } else {
                            transaction.show(mFavfragment);
                        }
                		
                		if (mMainfragment != null) {
                            transaction.hide(mMainfragment);
                		}else{
                			Fragment f = fragmentManager.findFragmentByTag("mainFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                		}
                		
                		if (mSettingsfragment != null) {
                            transaction.hide(mSettingsfragment);
                		}else{
                			Fragment f = fragmentManager.findFragmentByTag("settingsFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                		}
                		mActivity.setTitle("收藏");
                		break;
                		
                case MORE_APPS:
                		if (mMainfragment == null) {
                			Fragment f = fragmentManager.findFragmentByTag("mainFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                			mMainfragment = new Mainfragment();
                            transaction.add(R.id.center, mMainfragment,"mainFramgent");
                        } else {
                            transaction.show(mMainfragment);
                        }
                		
                		if (mSettingsfragment != null) {
                            transaction.hide(mSettingsfragment);
                		}else{
                			Fragment f = fragmentManager.findFragmentByTag("settingsFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                		}
                		
                		if (mFavfragment != null) {
                            transaction.hide(mFavfragment);
                		}else{
                			Fragment f = fragmentManager.findFragmentByTag("favFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                		}
                		// Mainfragment stays the content while Cqbk.cfv is called with the host
                		// activity; the title is not changed.
                		Cqbk.getInstance(getActivity()).cfv();
                		mActivity.showEditButton();
                		break;
                		
                case GET_MONEY:
                		if (mMainfragment == null) {
                			Fragment f = fragmentManager.findFragmentByTag("mainFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                			mMainfragment = new Mainfragment();
                            transaction.add(R.id.center, mMainfragment,"mainFramgent");
                        } else {
                            transaction.show(mMainfragment);
                        }
                		
                		if (mSettingsfragment != null) {
                            transaction.hide(mSettingsfragment);
                		}else{
                			Fragment f = fragmentManager.findFragmentByTag("settingsFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                		}
                		
                		if (mFavfragment != null) {
                            transaction.hide(mFavfragment);
                		}else{
                			Fragment f = fragmentManager.findFragmentByTag("favFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                		}
                		mActivity.showEditButton();
                		// Opens the AppConnect offers screen with the host activity. The
                		// transaction is still committed afterward, leaving Mainfragment shown in
                		// the content area.
                		AppConnect.getInstance(mActivity).showOffers(mActivity);
                		break;
                		
                case HELP:
                		
                		if (mMainfragment == null) {
                            mMainfragment = new Mainfragment();
                            transaction.add(R.id.center, mMainfragment,"mainFramgent");
                        } else {
                            transaction.show(mMainfragment);
                        }
                		mActivity.showEditButton();
                		// Starts HelpActivity with the intent from HelpActivity.Instance, built
                		// from the application context. The hides and removals below are still
                		// queued and committed, so Mainfragment remains the content behind it.
                		startActivity(HelpActivity.Instance(mActivity.getApplicationContext()));
                		
                		if (mSettingsfragment != null) {
                            transaction.hide(mSettingsfragment);
                		}else{
                			Fragment f = fragmentManager.findFragmentByTag("settingsFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                		}
                		
                		if (mFavfragment != null) {
                            transaction.hide(mFavfragment);
                		}else{
                			Fragment f = fragmentManager.findFragmentByTag("favFramgent");
				        	if(f != null){
				        		transaction.remove(f);
				        	}
                		}
                		mActivity.showEditButton();
                		break;
                		
                default:
                        break;
        }
        
        // Each named index queues at least an add or a show, so only an unknown index leaves the
        // transaction empty and skips the commit. commit schedules the changes to run later rather
        // than applying them at once.
        if (!transaction.isEmpty()) {
            transaction.commit(); 
        }
    }
}
