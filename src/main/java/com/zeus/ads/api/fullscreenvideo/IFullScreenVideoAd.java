package com.zeus.ads.api.fullscreenvideo;

/**
 * A full-screen video: showIntersVideoAd shows a ready ad, or loads one and shows it once loaded.
 */
public interface IFullScreenVideoAd {
    /**
     * Takes no activity or scene; the ad got its placement when the plug-in made it.
     */
    void showIntersVideoAd();
}
