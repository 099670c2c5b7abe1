/*
 * Plain stand-in for the ad SDK's points callback.
 */
package com.bdsss.ad;

public interface UpdatePointsNotifier {
    void getUpdatePoints(String currencyName, int points);

    void getUpdatePointsFailed(String error);
}
