/*
 * Lets tests grant points and queue ads through AppConnect; an added ad's name is what AppTest's
 * titles helper shows after "ad:".
 */
package com.bdsss.ad;

import android.content.Context;
import android.graphics.Bitmap;

/** The tests' own way to give the ad stand-in points and ads. */
public class TestAds {

    public static void grantPoints(Context context, int amount) {
        AppConnect.grantPoints(context, amount);
    }

    public static void addAd(Context context, String name) {
        AppConnect.addAd(context, new AdInfo("ad-" + name, name, "广告", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "2", 5));
    }
}
