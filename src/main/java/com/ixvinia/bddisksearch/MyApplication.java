/*
 * Acts as the process-wide singleton. On creation it initializes the Bmob backend, reads the app's
 * version code, restores the ad settings and current user from preferences as Gson JSON, and
 * configures the shared image loader. Other code reaches it through getInstance, which returns
 * null until onCreate has run. The ad config and current user live in memory and are written back
 * to preferences by their save methods. Download ids, dialog flags and the rate-us flag are read
 * and written through the preferences helper on every call.
 */
package com.ixvinia.bddisksearch;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import cn.bmob.v3.Bmob;

import com.ixvinia.bddisksearch.beans.AdShowConfig;
import com.ixvinia.bddisksearch.beans.User;
import com.ixvinia.bddisksearch.db.DBHelper;
import com.ixvinia.bddisksearch.ui.WebActivity;
import com.ixvinia.muzhibuluo.utils.ActivityManagerUtils;
import com.ixvinia.muzhibuluo.utils.Sputil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MyApplication extends Application {
    public static String TAG;
    private static MyApplication myApplication = null;

    private AdShowConfig mAdConfig;
    private Sputil mSputil;
    private User currentUser;
    private int verCode;

    public static MyApplication getInstance() {
        return myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化bmob
        Bmob.initialize(this.getApplicationContext(), "YOUR_BMOB_APP_ID");
        TAG = this.getClass().getSimpleName();

        // If the package lookup fails, verCode becomes -1, so isTestMode is then true only when
        // the ad config's testModeVerCode is also -1.
        try {
            verCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            verCode = -1;
            e.printStackTrace();
        }

        myApplication = this;
        // mSputil must exist before loadAdShowConfig and loadCurrentUser run, since both read
        // through it.
        mSputil = new Sputil(this.getApplicationContext());
        mAdConfig = loadAdShowConfig();
        // A missing or unparseable stored config comes back as null here and is replaced by
        // AdShowConfig.getDefault().
        if (mAdConfig == null) {
            mAdConfig = AdShowConfig.getDefault();
        }

        currentUser = loadCurrentUser();
        // The device user built here is not saved, so it is rebuilt on each launch until
        // saveCurrentUser stores a user.
        if (currentUser == null) {
            currentUser = User.getDeviceUser(this.getApplicationContext());
        }

        initImageLoader();
    }

    public void addActivity(Activity ac) {
        ActivityManagerUtils.getInstance().addActivity(ac);
    }

    public void exit() {
        DBHelper.destory();
        ActivityManagerUtils.getInstance().removeAllActivity();
    }

    public Activity getTopActivity() {
        return ActivityManagerUtils.getInstance().getTopActivity();
    }

    public void initImageLoader() {
        // The memory cache is an LRU of 5 * 1024 * 1024 = 5,242,880 bytes. The disc cache has no
        // size limit and names its files from hash codes of the image URLs.
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
            .memoryCacheSize(10 * 1024 * 1024)
            .discCache(new UnlimitedDiscCache(cacheDir))
            .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
            .build();
        ImageLoader.getInstance().init(config);
    }

    public DisplayImageOptions getOptions(int placeHolderImageId) {
        // The same placeholder is shown while loading, for an empty URL and on failure. RGB_565
        // uses 2 bytes per pixel, and a new options object is built on each call.
        return new DisplayImageOptions.Builder()
            .showImageOnLoading(placeHolderImageId)
            .showImageForEmptyUri(placeHolderImageId)
            .showImageOnFail(placeHolderImageId)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    }

    //读取广告配置
    public AdShowConfig getAdConfig() {
        return mAdConfig;
    }

    public void setAdConfig(AdShowConfig mAdConfig) {
        // A null config is ignored; unlike saveAdConfig, this only changes the in-memory copy and
        // writes nothing to preferences.
        if (mAdConfig != null)
            this.mAdConfig = mAdConfig;
    }

    //保存广告配置的json
    public void saveAdConfig(AdShowConfig adConfig) {
        if (adConfig != null) {
            mAdConfig = adConfig;
            mSputil.saveAdConfig(new Gson().toJson(adConfig));
        }
    }

    //读取广告配置的json
    private AdShowConfig loadAdShowConfig() {
        // Returns null when nothing is stored or the JSON fails to parse, because the exception is
        // swallowed.
        AdShowConfig adConfig = null;
        String strJson = mSputil.getAdConfig();
        if (strJson != null)
            try {
                adConfig = new Gson().fromJson(strJson, AdShowConfig.class);
            } catch (Exception ex) {

            }

        return adConfig;
    }

    private User loadCurrentUser() {
        User obj = null;
        // Reads the same "current_user" key that saveCurrentUser writes.
        String strJson = mSputil.getValue("current_user", null);
        if (strJson != null)
            try {
                obj = new Gson().fromJson(strJson, User.class);
            } catch (Exception ex) {

            }

        return obj;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void saveCurrentUser(User user) {
        currentUser = user;
        // A null user is written as the JSON text null, which Gson reads back as null, so the next
        // launch falls back to the device user.
        mSputil.setValue("current_user", new Gson().toJson(currentUser));
    }

    public boolean hasShowBdYunInstalledTip() {
        // Returns true when the flag has never been set.
        return mSputil.getValue("show_bd_yun_tip_dialog", true);
    }

    public void setShowBdYunInstalledTip(boolean show) {
        mSputil.setValue("show_bd_yun_tip_dialog", show);
    }

    public int getCurrentVerCode() {
        return verCode;
    }

    public boolean isTestMode() {
        return getCurrentVerCode() == getAdConfig().testModeVerCode;
    }

    /***下载ID配置**/
    public WebActivity.DownloadIds getDownloadIdsInfo() {
        // Always returns an object: a missing value or a parse failure yields a fresh DownloadIds.
        WebActivity.DownloadIds cfg = null;
        String strCfg = mSputil.getDownloadIdsInfo();
        if (strCfg != null)
            try {
                cfg = new Gson().fromJson(strCfg, WebActivity.DownloadIds.class);
            } catch (Exception ex) {
                cfg = new WebActivity.DownloadIds();
            }
        else {
            cfg = new WebActivity.DownloadIds();
        }

        return cfg;
    }

    public void saveDownloadIdsInfo(WebActivity.DownloadIds info) {
        String strCfg = null;
        // A null info passes a null string to the preferences helper.
        if (info != null)
            strCfg = new Gson().toJson(info);

        mSputil.saveDwonloadIdsInfo(strCfg);
    }

    public boolean showRateUsTipDialog() {
        return mSputil.showRateUsTipDialog();
    }

    public void setShowRateUsTipDialog(boolean val) {
        mSputil.setShowRateUsTipDialog(val);
    }

    public boolean canBeSearchOffline() {
        return getAdConfig().canBeSearchOffLine;
    }

}
