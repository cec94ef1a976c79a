/*
 * Wraps an ATBannerView for one placement and places it in a container supplied by the caller. The
 * view is created on the first show, which also sets its listener and size, and every show then
 * issues a fresh load. When the SDK reports a load, the view is swapped into the container. Each
 * SDK callback is forwarded to the IBannerAdListener and reported as an analytics event tagged
 * with the current scene and placement. mShowing tracks whether an impression is live, so that
 * hide sends at most one close callback.
 */
package com.zeus.ads.topon;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.ads.topon.utils.TopOnAdUtils;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class ToponBannerAd implements IBannerAd {
    private static final String TAG = ToponBannerAd.class.getName();
    private Activity mActivity;
    private String mPosId;
    /**
     * Scene attached to every listener call and analytics event; set by setAdScene and overwritten
     * by each show.
     */
    private String mScene;
    private IBannerAdListener mListener;
    private ATBannerView mBannerView;
    /**
     * Container that receives the loaded view. It is cleared by hide, so it is non-null only
     * between a show and the next hide.
     */
    private ViewGroup mContainer;
    /**
     * True from a show or refresh callback until close or hide.
     */
    private boolean mShowing;

    public ToponBannerAd(Activity activity, String posId) {
        this.mPosId = posId;
        this.mActivity = activity;
    }

    /**
     * The view is built with mActivity; the activity argument is used only for display metrics.
     */
    private void init(Activity activity) {
        mBannerView = new ATBannerView(mActivity);
        mBannerView.setPlacementId(mPosId);
        mBannerView.setBannerAdListener(new ATBannerListener() {

            @Override
            public void onBannerLoaded() {
                LogUtils.d(TAG, "[topon banner ad onBannerLoaded] ");
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.BANNER;
                adsEventInfo.adPlat = AdPlatform.TOPON_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
                // The view enters the container only after a successful load, so a failed load
                // leaves the container as it was.
                addContainerView(mBannerView);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                LogUtils.e(TAG, "[topon banner ad onBannerFailed] error" + adError.printStackTrace());
                if (mListener != null) {
                    // The SDK supplies the error code as a string; it is converted to an int for
                    // the listener.
                    mListener.onAdError(Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
                }
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.BANNER;
                adsEventInfo.adPlat = AdPlatform.TOPON_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = adError.getFullErrorInfo();
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                LogUtils.d(TAG, "[topon banner ad onBannerClicked] ");
                if (mListener != null) {
                    mListener.onAdClick(AdPlatform.TOPON_AD, mScene);
                }
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "click_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.BANNER;
                adsEventInfo.adPlat = AdPlatform.TOPON_AD;
                adsEventInfo.adSourcePlat = TopOnAdUtils.getNetWorkName(entity.getNetworkFirmId());
                adsEventInfo.adSourcePosId = entity.getNetworkPlacementId();
                adsEventInfo.adExtraPosId = entity.getAdsourceId();
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                LogUtils.d(TAG, "[topon banner ad onBannerShow] ");
                // Recorded so that a later hide knows it must report a close.
                mShowing = true;
                if (mListener != null) {
                    mListener.onAdShow(AdPlatform.TOPON_AD, mScene);
                }
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "show_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.BANNER;
                adsEventInfo.adPlat = AdPlatform.TOPON_AD;
                adsEventInfo.adSourcePlat = TopOnAdUtils.getNetWorkName(entity.getNetworkFirmId());
                adsEventInfo.adSourcePosId = entity.getNetworkPlacementId();
                adsEventInfo.adExtraPosId = entity.getAdsourceId();
                // eCPM is narrowed to float; revenue comes from the publisher revenue value.
                adsEventInfo.ecpm = (float) entity.getEcpm();
                adsEventInfo.revenue = entity.getPublisherRevenue().floatValue();
                adsEventInfo.currency = entity.getCurrency();
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                LogUtils.d(TAG, "[topon banner ad onBannerClose] ");
                mShowing = false;
                if (mListener != null) {
                    mListener.onAdClose(AdPlatform.TOPON_AD, mScene);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                LogUtils.d(TAG, "[topon banner ad onBannerAutoRefreshed] ");
                // Each auto refresh counts as a new impression: the listener gets onAdShow again,
                // and another show_ad event carries the new fill's revenue data.
                mShowing = true;
                if (mListener != null) {
                    mListener.onAdShow(AdPlatform.TOPON_AD, mScene);
                }
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "show_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.BANNER;
                adsEventInfo.adPlat = AdPlatform.TOPON_AD;
                adsEventInfo.adSourcePlat = TopOnAdUtils.getNetWorkName(entity.getNetworkFirmId());
                adsEventInfo.adSourcePosId = entity.getNetworkPlacementId();
                adsEventInfo.adExtraPosId = entity.getAdsourceId();
                adsEventInfo.ecpm = (float) entity.getEcpm();
                adsEventInfo.revenue = entity.getPublisherRevenue().floatValue();
                adsEventInfo.currency = entity.getCurrency();
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                // Refresh failures are only logged; the listener is not told and mShowing is left
                // unchanged.
                LogUtils.d(TAG, "[topon banner ad onBannerAutoRefreshFail] " + adError.printStackTrace());
            }

        });
        // Width-to-height ratio used to size the banner.
        float aspectRatio = 6.4f;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Landscape games use half the screen width.
        if (ZeusSDK.getInstance().isLandscapeGame()) {
            screenWidth = screenWidth / 2;
        }
        // Height follows width. A 1080 px portrait screen gives 1080 / 6.4 = 168.75, truncated to
        // 168 px. A 2400 px landscape screen uses 1200 px width and 187 px height.
        int screenHeight = (int) (screenWidth / aspectRatio);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
        mBannerView.setLayoutParams(layoutParams);
    }

    @Override
    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public void show(Activity activity, ViewGroup container, String adScene) {
        // Scene and container are stored before loading, because the load callbacks and
        // addContainerView read them.
        mScene = adScene;
        mContainer = container;
        // The view is created only once; later shows reuse it and just load again.
        if (mBannerView == null) {
            init(activity);
        }
        loadAd();
    }

    /**
     * Public and callable on its own. With no view (before the first show or after destroy) it
     * reports error -1 to the listener instead of loading. Otherwise it sends an sdk_request_ad
     * event before requesting the ad.
     */
    public void loadAd() {
        if (mBannerView != null) {
            LogUtils.d(TAG, "[topon banner ad posId] " + mPosId);
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "sdk_request_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.BANNER;
            adsEventInfo.adPlat = AdPlatform.TOPON_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            mBannerView.loadAd();
        } else {
            LogUtils.e(TAG, "[topon banner ad is null] ");
            if (mListener != null) {
                mListener.onAdError(-1, "topon banner ad is null.");
            }
        }
    }

    private void addContainerView(View view) {
        if (mContainer != null && view != null) {
            // Clearing first leaves this banner as the container's only child, even when a load
            // completes again after a reshow.
            mContainer.removeAllViews();
            mContainer.addView(view);
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        // The container is emptied, hidden and forgotten. A load that completes after this is not
        // added to it; the view appears again only when show supplies a container.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        // Closes only if an impression is live. onBannerClose already clears mShowing, so a close
        // the SDK has reported is not sent twice.
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TOPON_AD, mScene);
            }
        }
    }

    @Override
    public void destroy() {
        // hide runs first, so its close callback still reaches the listener before the listener is
        // dropped.
        hide();
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        mListener = null;
        mActivity = null;
    }
}
