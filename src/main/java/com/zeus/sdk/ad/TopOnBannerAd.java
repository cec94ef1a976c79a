/*
 * Wraps one TopOn ATBannerView for one placement. The constructor builds and sizes the view,
 * loadAd empties the container and requests an ad, and the listener puts the view into the
 * container once it loads. Each stage is reported to ChannelCallbackHelper as a callback and,
 * except close and failure, to ChannelAdAnalytics through analytics(), all tagged with the event
 * type and reward flag set by setParams, so setParams should come before loadAd. mOnLoaded limits
 * READY analytics to one per loadAd, and mDestroy stops a late load from putting the view back
 * after destroyAd.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.DimensUtils;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.ads.topon.utils.TopOnAdUtils;

public class TopOnBannerAd {
    private static final String TAG = TopOnBannerAd.class.getName();
    private Activity mActivity;
    private ATBannerView mBannerView;
    private ViewGroup mContainer;
    private boolean mOnLoaded = false;
    private String mPosId;
    private String mEventType;
    private boolean mIsReward;
    /**
     * Cleared only in init, so once destroyAd runs this instance never places a banner again.
     */
    private boolean mDestroy = false;
    /**
     * Height option read from the TopOn app id; 0 when that field is absent, which gives the 50dp
     * default.
     */
    private int mBannerConfig = 0;

    public TopOnBannerAd(Activity activity, ViewGroup containerView, final String toponBannerId) {
        init(activity, containerView, toponBannerId);
    }

    private void init(Activity activity, ViewGroup containerView, final String toponBannerId) {
        mContainer = containerView;
        mPosId = toponBannerId;
        mActivity = activity;
        mBannerView = new ATBannerView(mActivity);
        mBannerView.setPlacementId(mPosId);
        mBannerView.setBannerAdListener(atBannerListener);
        mDestroy = false;

        // The TopOn app id is a "|"-separated string whose third field is the height option; for
        // example "a|b|2" splits into three values and sets mBannerConfig to 2, giving a
        // wrap-content height. A non-numeric third field makes Integer.parseInt throw and the
        // constructor fail.
        String appid = PluginTools.getAppId(AdChannel.TOPON_AD);
        if (!TextUtils.isEmpty(appid)) {
            String[] values = appid.split("\\|");
            if (values.length >= 3) {
                //config 1 高度64dp,2自适应高度,如果没有设置为50dp
                mBannerConfig = Integer.parseInt(values[2]);
            }
            LogUtils.d(TAG, "banner height config = " + mBannerConfig);
        }
        int bannerWidth;
        // In landscape the banner takes half the screen width in pixels, so a 1920-pixel-wide
        // screen gives 960; in portrait the width wraps its content.
        if (PluginTools.isLandscape()) {
            bannerWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;
        } else {
            bannerWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        int bannerHeight;
        // Any value other than 1 or 2, including 0, falls to the 50dp default.
        switch (mBannerConfig) {
            case 1:
                bannerHeight = DimensUtils.dip2px(mActivity, 64);
                break;
            case 2:
                bannerHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
                break;
            default:
                bannerHeight = DimensUtils.dip2px(mActivity, 50);
                break;
        }
        LogUtils.d(TAG, "banner height = " + bannerHeight);
        // FrameLayout params centre the banner, which assumes the container passes them on as a
        // FrameLayout would.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bannerWidth, bannerHeight, Gravity.CENTER);
        mBannerView.setLayoutParams(layoutParams);
    }

    public void loadAd() {
        // The old banner is removed before the request, so the container stays empty until
        // onBannerLoaded adds the view back.
        mContainer.removeAllViews();
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.REQUEST_AD, 0, "banner ad request.", AdType.BANNER, mEventType, mIsReward);
        LogUtils.d(TAG, "[topon current banner id] " + mPosId);
        analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.REQUEST_AD, AdType.BANNER, mEventType, mIsReward, mPosId);
        // Reset so the next successful load is sent to analytics again as READY.
        mOnLoaded = false;
        if (mBannerView != null) mBannerView.loadAd();
    }

    /**
     * Removes existing children first so the container only ever holds the banner view.
     */
    private void addContainerView(View view) {
        if (mContainer != null && view != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }


    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    public void destroyAd() {
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        if (mBannerView != null) {
            mBannerView.destroy();
        }
        mDestroy = true;
    }

    private ATBannerListener atBannerListener = new ATBannerListener() {
        @Override
        public void onBannerLoaded() {
            // A load that finishes after destroyAd is ignored, so the destroyed view is never put
            // back into the container.
            if (!mDestroy) {
                // The READY callback fires on every load, while the READY analytics below is sent
                // only once per loadAd.
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.READY_AD, 0, "banner ad ready.", AdType.BANNER, mEventType, mIsReward);
                //加载成功第一次广告请求成功回调
                if (!mOnLoaded) {
                    mOnLoaded = true;
                    analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.READY_AD, AdType.BANNER, mEventType, mIsReward, mPosId);
                }
                addContainerView(mBannerView);
            }
        }

        @Override
        public void onBannerFailed(AdError loadAdError) {
            // Reported with code 1302 and AdError's printStackTrace text; there is no mDestroy
            // check and no analytics event for failures.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ERROR_AD, 1302, "banner ad error,msg=" + loadAdError.printStackTrace(), AdType.BANNER, mEventType, mIsReward);
        }

        @Override
        public void onBannerClicked(ATAdInfo atAdInfo) {
            // The network firm id is turned into a network name by TopOnAdUtils, and the name, ad
            // source id and network placement id go to both the callback message and analytics.
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLICK_AD, 0, "banner ad click. \n networkName = "
                    + networkName + ",networkPlacementId=" + networkPlacementId, AdType.BANNER, mEventType, mIsReward);
            analytics(AdChannel.TOPON_AD, networkName, adsourceId, networkPlacementId, AdCallbackType.CLICK_AD, AdType.BANNER, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onBannerShow(ATAdInfo atAdInfo) {
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.SHOW_AD, 0, "banner ad show.\n networkName = " + networkName
                    + ",networkPlacementId=" + networkPlacementId, AdType.BANNER, mEventType, mIsReward);
            analytics(AdChannel.TOPON_AD, networkName, adsourceId, networkPlacementId, AdCallbackType.SHOW_AD, AdType.BANNER, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onBannerClose(ATAdInfo atAdInfo) {
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            // Close gives a callback only, with no analytics, and empties the container.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLOSE_AD, 0, "banner ad close.\n networkName = " + networkName
                    + ",networkPlacementId=" + atAdInfo.getNetworkPlacementId(), AdType.BANNER, mEventType, mIsReward);
            if (mContainer != null) mContainer.removeAllViews();
        }

        // Auto-refresh success and failure are only logged, with no callbacks or analytics.
        @Override
        public void onBannerAutoRefreshed(ATAdInfo adInfo) {
            LogUtils.i(TAG, "banner auto refreshed success adinfo = " + adInfo.toString());
        }


        @Override
        public void onBannerAutoRefreshFail(AdError adError) {
            LogUtils.e(TAG, "banner auto refreshed success adinfon = " + adError.printStackTrace());
        }
    };

    /**
     * Request and ready calls pass empty network fields because no ATAdInfo exists at those
     * stages. networkName fills both detail and extraAdPlat, adsourceId goes to extraAdPosId, and
     * networkPlacementId goes to extraAdSourceId.
     */
    private void analytics(AdChannel adChannel, String networkName, String adsourceId, String networkPlacementId, AdCallbackType adCallbackType, AdType adType,
                           String eventType, boolean isReward, String codeId) {
        AdAnalyticsInfo analyticsInfo = new AdAnalyticsInfo();
        analyticsInfo.adChannel = adChannel;
        analyticsInfo.callbackType = adCallbackType;
        analyticsInfo.adType = adType;
        analyticsInfo.eventType = eventType;
        analyticsInfo.isReward = isReward;
        analyticsInfo.posId = codeId;
        analyticsInfo.detail = networkName;
        analyticsInfo.extraAdPlat = networkName;
        analyticsInfo.extraAdPosId = adsourceId;
        analyticsInfo.extraAdSourceId = networkPlacementId;
        ChannelAdAnalytics.analytics(analyticsInfo);
    }
}
