package com.zeus.ads.api.interstitial;

import android.app.Activity;

import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.log.api.LogUtils;

/**
 * The game's interstitial: the ad plug-in's interstitial for the configured placement.
 */
public class ZeusInterstitialAd {
    private static final String TAG = ZeusInterstitialAd.class.getName();
    private static final ZeusInterstitialAd INSTANCE = new ZeusInterstitialAd();

    public static ZeusInterstitialAd getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a ready interstitial, or loads one and shows it once it is loaded.
     */
    public void loadAndShow(Activity activity, String scene) {
        // A blocked interstitial is skipped with only a log line and no callback to the game.
        if (ZeusAds.getInstance().isBlocked(AdType.INTERSTITIAL)) {
            LogUtils.d(TAG, "[interstitial ad blocked]");
            return;
        }
        IInterstitialAd ad = ZeusAds.getInstance().getAd(AdType.INTERSTITIAL, activity);
        // With no plug-in serving interstitials, nothing is shown and the game is told nothing.
        if (ad != null) {
            // The scene is set first so it is in place when showIntersAd runs.
            ad.setParams(scene, false);
            ad.showIntersAd();
        }
    }
}
