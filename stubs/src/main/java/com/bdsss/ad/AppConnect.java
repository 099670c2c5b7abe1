/*
 * Plain stand-in for an offer-wall ad SDK (com.bdsss.ad): it shows no ads and grants nothing.
 * The points balance starts at 0 and the ad list is empty; only a test's own call, through the
 * package-private grantPoints and addAd, puts points or ads in. One instance per application.
 */
package com.bdsss.ad;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppConnect {
    private static AppConnect instance;

    private final Context appContext;
    private final List<AdInfo> ads = new ArrayList<AdInfo>();
    private int points;
    private AppListener offersCloseListener;

    private AppConnect(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext())
            instance = new AppConnect(context.getApplicationContext());
        return instance;
    }

    static void grantPoints(Context context, int amount) {
        getInstance(context).points += amount;
    }

    static void addAd(Context context, AdInfo ad) {
        getInstance(context).ads.add(ad);
    }

    public void setOffersCloseListener(AppListener listener) {
        offersCloseListener = listener;
    }

    public void getPoints(UpdatePointsNotifier notifier) {
        notifier.getUpdatePoints("金币", points);
    }

    public void spendPoints(int amount) {
        points -= amount;
    }

    public void clearPoints() {
        points = 0;
    }

    /** The offer wall closes at once. */
    public void showOffers(Context context) {
        if (offersCloseListener != null)
            offersCloseListener.onOffersClose();
    }

    public void showBannerAd(Context context, LinearLayout layout) {
    }

    public List<AdInfo> getAdInfoList() {
        return new ArrayList<AdInfo>(ads);
    }

    public void clickAd(Context context, String adId) {
    }

    public void close() {
        offersCloseListener = null;
    }
}
