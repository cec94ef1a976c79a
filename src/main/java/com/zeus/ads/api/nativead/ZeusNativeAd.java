/*
 * Shows the single native ad that ZeusAds caches, inside one FrameLayout added over the activity's
 * content and placed by its margins. loadAndShow creates or moves that container and has the ad
 * render into it. isShowing judges only by the container's visibility and children, and hide goes
 * back to the cached ad to hide it. The container is the one piece of state here, shared by
 * loadAndShow and isShowing; ZeusAds.onBackPressed combines isShowing with hide.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.log.api.LogUtils;

/**
 * The game's native ad, shown in a container laid over the game's window.
 */
public class ZeusNativeAd {
    private static final String TAG = ZeusNativeAd.class.getName();
    private static final ZeusNativeAd INSTANCE = new ZeusNativeAd();
    private FrameLayout mContainer;

    public static ZeusNativeAd getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        // getAd may create and cache the native ad on this first call, using the activity
        // ZeusPlatform was given.
        INativeAd ad = ZeusAds.getInstance().getAd(AdType.NATIVE, ZeusPlatform.getInstance().getActivity());
        return ad != null && ad.hasNativeAd();
    }

    /**
     * Shows the native ad in a width by height container whose top left corner is at x, y.
     */
    public void loadAndShow(Activity activity, String scene, int width, int height, int x, int y) {
        if (ZeusAds.getInstance().isBlocked(AdType.NATIVE)) {
            LogUtils.d(TAG, "[native ad blocked]");
            return;
        }
        INativeAd ad = ZeusAds.getInstance().getAd(AdType.NATIVE, activity);
        if (ad == null) {
            return;
        }
        // Gravity TOP|START makes the margins count from the top left; for example, width 300,
        // height 200, x 10 and y 50 put the container at (10, 50), 300 by 200.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.START);
        params.leftMargin = x;
        params.topMargin = y;
        // A container made for another activity belongs to that activity's window, so a new one is
        // added for the new activity; for the same activity only the position and size change.
        if (mContainer == null || mContainer.getContext() != activity) {
            mContainer = new FrameLayout(activity);
            activity.addContentView(mContainer, params);
        } else {
            mContainer.setLayoutParams(params);
        }
        ad.setParams(scene, false);
        ad.show(mContainer);
    }

    public boolean isShowing() {
        // Counts as showing only when the container exists, is VISIBLE and holds at least one
        // child view.
        return mContainer != null && mContainer.getVisibility() == View.VISIBLE && mContainer.getChildCount() > 0;
    }

    public void hide() {
        // Passes no activity, so this hides the ad that is already cached; if none is cached, each
        // plug-in is asked to make one with a null activity.
        INativeAd ad = ZeusAds.getInstance().getAd(AdType.NATIVE, null);
        if (ad != null) {
            ad.hideNativeAd();
        }
    }
}
