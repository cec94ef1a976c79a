/*
 * Follows a splash ad from load or failure through its display; onAdShow names the serving
 * channel.
 */
package com.zeus.sdk.ad.base;

public interface ISplashAdListener {
    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdShow(AdChannel adChannel);

    void onAdClick();

    void onAdClose();
}
