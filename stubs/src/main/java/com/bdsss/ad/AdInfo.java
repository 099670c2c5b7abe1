/*
 * Plain stand-in for one ad of the ad SDK's list.
 */
package com.bdsss.ad;

import android.graphics.Bitmap;

/**
 * Holds one ad's six values, fixed at construction; only code in this package can create one.
 */
public class AdInfo {
    private final String adId;
    private final String adName;
    private final String adText;
    private final Bitmap adIcon;
    private final String filesize;
    private final int adPoints;

    AdInfo(String adId, String adName, String adText, Bitmap adIcon, String filesize, int adPoints) {
        this.adId = adId;
        this.adName = adName;
        this.adText = adText;
        this.adIcon = adIcon;
        this.filesize = filesize;
        this.adPoints = adPoints;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdText() {
        return adText;
    }

    public Bitmap getAdIcon() {
        return adIcon;
    }

    public String getFilesize() {
        return filesize;
    }

    public int getAdPoints() {
        return adPoints;
    }
}
