package com.zeus.ads.api.plugin;

import android.app.Activity;
import android.content.Context;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

import java.util.Map;

/**
 * An ad plug-in, loaded by ZeusAds from the SDK config; each getter gives an ad of its kind for a
 * placement, or null when the plug-in cannot serve it.
 */
public abstract class IAdPluginAdapter {

    public abstract AdPlatform getAdPlatform();

    /**
     * From ZeusAds, adParam is never null and holds the config params as strings.
     */
    public abstract void init(Context context, Map<String, String> adParam);

    public abstract void destroy();

    /**
     * ZeusAds.getAd asks this first and calls a getter only for kinds that give true.
     */
    public abstract boolean isSupport(AdType adType);

    public abstract IBannerAd getBannerAd(Activity activity, String adPosId);

    public abstract ISplashAd getSplashAd(Activity activity, String adPosId, String title, String desc, String scene);

    /**
     * adPosId may be "" when the config names no placement for the kind.
     */
    public abstract IInterstitialAd getInterstitialAd(Activity activity, String adPosId);

    public abstract IRewardVideoAd getRewardVideoAd(Activity activity, String adPosId);

    public abstract IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String adPosId);

    public abstract INativeAd getNativeAd(Activity activity, String adPosId);

    public abstract IInterstitialAd getNativeInterstitialAd(Activity activity, String adPosId);
}
