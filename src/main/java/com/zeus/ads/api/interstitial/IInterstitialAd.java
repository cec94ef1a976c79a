package com.zeus.ads.api.interstitial;

/**
 * An interstitial: showIntersAd shows a ready ad, or loads one and shows it once loaded.
 */
public interface IInterstitialAd {
    /**
     * eventType carries the game's scene; ZeusInterstitialAd always passes isReward false.
     */
    void setParams(String eventType, boolean isReward);

    void showIntersAd();

    void destroyAd();
}
