package com.zeus.ads.topon;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.sdk.ad.TopOnSplashAd;

/**
 * The TopOn splash ad: builds a TopOnSplashAd into the container it is shown in.
 */
public class ToponSplashAd implements ISplashAd {
    /**
     * Fixed at construction and reused for every show.
     */
    private final String mPosId;
    private final String mTitle;
    private final String mDesc;

    public ToponSplashAd(String posId, String title, String desc) {
        mPosId = posId;
        mTitle = title;
        mDesc = desc;
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        // A new TopOnSplashAd is built on every show; the scene comes from this call, not the
        // constructor.
        new TopOnSplashAd(activity, container, mTitle, mDesc, mPosId, scene, null).showSplashAd();
    }
}
