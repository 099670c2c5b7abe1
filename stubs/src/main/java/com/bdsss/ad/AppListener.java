/*
 * Plain stand-in for the ad SDK's listener of the offer wall closing.
 */
package com.bdsss.ad;

public class AppListener {
    public void onOffersClose() {
    }
}
