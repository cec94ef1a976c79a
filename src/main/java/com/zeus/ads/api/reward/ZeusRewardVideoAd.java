package com.zeus.ads.api.reward;

import android.app.Activity;

import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.log.api.LogUtils;

/**
 * The game's reward video: the ad plug-in's reward video for the configured placement, with the
 * game's listener.
 */
public class ZeusRewardVideoAd {
    private static final String TAG = ZeusRewardVideoAd.class.getName();
    private static final ZeusRewardVideoAd INSTANCE = new ZeusRewardVideoAd();
    /**
     * Set on the ad on every fetch, so a listener changed later still reaches the cached ad.
     */
    private IRewardVideoAdListener mListener;

    public static ZeusRewardVideoAd getInstance() {
        return INSTANCE;
    }

    public void setAdListener(IRewardVideoAdListener listener) {
        mListener = listener;
    }

    private IRewardVideoAd getAd(Activity activity) {
        IRewardVideoAd ad = ZeusAds.getInstance().getAd(AdType.VIDEO, activity);
        if (ad != null) {
            ad.setAdListener(mListener);
        }
        return ad;
    }

    /**
     * A load error is only logged: the game's listener reloads on errors, so handing it a load
     * error at once would start the load again and again.
     */
    public void load(Activity activity) {
        IRewardVideoAd ad = getAd(activity);
        if (ad == null) {
            return;
        }
        ad.load(new OnAdLoadListener() {
            @Override
            public void onAdLoaded() {
                // Passed on only if a listener is set when the load ends.
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                LogUtils.d(TAG, "[reward video not loaded] code=" + code + ",msg=" + msg);
            }
        });
    }

    public boolean isReady() {
        // Uses the activity last given to ZeusPlatform; may make and cache the ad.
        IRewardVideoAd ad = getAd(ZeusPlatform.getInstance().getActivity());
        return ad != null && ad.isReady();
    }

    public void loadAndShow(Activity activity, String scene) {
        // Shows without checking readiness. With no ad at all, the game gets onAdError with code
        // -1.
        IRewardVideoAd ad = getAd(activity);
        if (ad != null) {
            ad.show(activity, scene);
        } else if (mListener != null) {
            mListener.onAdError(-1, "reward video ad is not available");
        }
    }
}
