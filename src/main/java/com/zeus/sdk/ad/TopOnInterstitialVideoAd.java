/*
 * Drives one TopOn interstitial placement as a full-screen video ad. It loads and shows an
 * ATInterstitial, and turns each SDK listener callback into a ChannelCallbackHelper event;
 * request, ready, click and show events also produce an analytics record. showIntersVideoAd plays
 * a ready ad, or else starts a load whose ready callback plays it, while hasInterstitialAd and the
 * close callback start background cache loads. The flags mOnLoading, mCache and mOnReward are
 * shared between the public methods, the listener and a main-thread timeout handler. The event
 * type and reward flag set by setParams are read when each callback fires, so they apply to
 * whatever ad is loading or showing at that moment.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.ads.topon.utils.TopOnAdUtils;

/**
 * 插屏视频广告
 */
public class TopOnInterstitialVideoAd implements IFullScreenVideoAd {

    /**
     * Guide hint shown as a long toast for reward-type ads when PluginTools.adGuideSwitch() is on;
     * in this class the reward itself is granted only by the click callback.
     */
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";
    private static final String TAG = TopOnInterstitialVideoAd.class.getName();
    private Activity mActivity;
    private String mPosId;
    /**
     * True while the current load only caches; false makes onInterstitialAdLoaded show the ad at
     * once.
     */
    private boolean mCache = false;
    private String mEventType;
    private boolean mIsReward;
    /**
     * Set while a request is in flight and checked so only one load runs at a time; cleared by the
     * load callbacks, by destroyAd or by the LOADING_TIMEOUT message.
     */
    private boolean mOnLoading = false;
    // 保证一次交互式广告只上报一次
    private boolean mOnReward = false;
    /**
     * Created lazily on the first load and reused for later loads until destroyAd drops the
     * reference.
     */
    private ATInterstitial mInterstitialAd;
    /**
     * Message code for the load timeout posted in loadTopOnIntersVideoAd.
     */
    private static final int LOADING_TIMEOUT = 1;
    private Handler mHandler;

    public TopOnInterstitialVideoAd(Activity activity, String adPosId) {
        init(activity, adPosId);
        // Bound to the main looper whatever thread builds this object, so the timeout message is
        // always handled on the main thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOADING_TIMEOUT:
                        // Only the flag is cleared; the SDK request is not cancelled, so a late
                        // onInterstitialAdLoaded still reports ready and may still show the ad.
                        mOnLoading = false;
                        break;
                }
            }
        };
    }

    private void init(Activity activity, String adPosId) {
        mActivity = activity;
        mPosId = adPosId;
    }

    /**
     * These values go with every later request, ready, click, show and close event. mIsReward also
     * enables the reward and reward-failed callbacks and the guide toast.
     */
    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    public boolean hasInterstitialAd() {
        boolean hasInterstitialAd = false;
        if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
            LogUtils.d(TAG, "[hasInterstitialAd] true");
            hasInterstitialAd = true;
        } else {
            LogUtils.d(TAG, "[hasInterstitialAd] false");
            // The method returns false at once; the cache load is posted through PluginTools.post,
            // so it starts after this call returns, and it is skipped if a load is already in
            // flight.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadTopOnIntersVideoAd(true);
                }
            });
        }
        return hasInterstitialAd;
    }

    /**
     * cache=true only fetches the ad. cache=false also shows it as soon as onInterstitialAdLoaded
     * fires. A call made while another load is in flight is dropped; a show request still has the
     * ad shown once it loads.
     */
    public void loadTopOnIntersVideoAd(boolean cache) {
        if (mOnLoading) {
            // Example: a cache load is pending with mCache true, and showIntersVideoAd then calls
            // with false. mCache becomes false, so the pending ad is shown when it loads. A later
            // call with true cannot turn it back.
            mCache = mCache && cache;
            LogUtils.d(TAG, "interstitial video is loading,can not load another ad now!");
            return;
        }
        // Read by onInterstitialAdLoaded to decide whether to show right away.
        mCache = cache;
        mOnLoading = true;
        ChannelCallbackHelper.getInstance().onAdCallback(
                AdChannel.TOPON_AD,
                AdCallbackType.REQUEST_AD,
                0,
                "interstitial ad request.",
                AdType.INTERSTITIAL_VIDEO,
                mEventType,
                mIsReward
        );
        LogUtils.d(TAG, "[topon current interstitial id] " + mPosId);
        // No ad source is known yet, so the request record gets empty network fields and a null
        // event type.
        analytics(
                AdChannel.TOPON_AD,
                "",
                "",
                "",
                AdCallbackType.REQUEST_AD,
                AdType.INTERSTITIAL_VIDEO,
                null,
                mIsReward,
                mPosId
        );

        if (mInterstitialAd == null) {
            mInterstitialAd = new ATInterstitial(mActivity, mPosId);
        }
        // The listener is set again on every load, including when the existing instance is reused.
        mInterstitialAd.setAdListener(atInterstitialListener);
        mInterstitialAd.load();
        if (mHandler != null) {
            // After 8000 ms with no load callback, the loading flag is released so a stuck request
            // cannot block every later load. A timeout left from an earlier load is dropped first.
            mHandler.removeMessages(LOADING_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
        }
    }

    public void showIntersVideoAd() {
        if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
            // Reset for each showing, so one reward or reward-failed event can be sent for this
            // ad.
            mOnReward = false;
            // 获取sceneId
            String sceneId = TopOnAdUtils.getSceneId(AdType.INTERSTITIAL_VIDEO, mPosId, mEventType);
            // When no scene id is configured for this placement and event type, the ad is shown
            // without a scenario.
            if (TextUtils.isEmpty(sceneId)) {
                mInterstitialAd.show(mActivity);
            } else {
                LogUtils.d(TAG, "[show video with scene] sceneId = " + sceneId + " ;eventType = " + mEventType);
                mInterstitialAd.show(mActivity, sceneId);
            }
            if (mIsReward && PluginTools.adGuideSwitch()) {
                ToastUtils.showLong(ZeusAds.getInstance().getContext(), INTERSTITIAL_GUIDE_HINT);
            }
        } else {
            // If no ad is ready, this loads with cache=false so the ready callback shows the ad.
            // If a cache load is already running, that load is switched to show instead.
            loadTopOnIntersVideoAd(false);
        }
    }

    public void destroyAd() {
        // Clearing the loading flag keeps a later load from being blocked. Dropping the instance
        // makes the next load build a new ATInterstitial for the stored activity and placement.
        mOnLoading = false;
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    private ATInterstitialListener atInterstitialListener = new ATInterstitialListener() {
        @Override
        public void onInterstitialAdLoaded() {
            // 请求成功回调
            mOnLoading = false;
            // The loading flag is cleared before this point, so if showIntersVideoAd finds the ad
            // not ready it can still start a fresh load.
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.READY_AD,
                    0,
                    "interstitial video ad ready.",
                    AdType.INTERSTITIAL_VIDEO,
                    mEventType,
                    mIsReward
            );
            analytics(
                    AdChannel.TOPON_AD,
                    "",
                    "",
                    "",
                    AdCallbackType.READY_AD,
                    AdType.INTERSTITIAL_VIDEO,
                    null,
                    mIsReward,
                    mPosId
            );
            // 缓存时不立即播放，而是等待广告加载成功后主动调用
            if (!mCache) {
                // showIntersVideoAd checks isAdReady again before playing.
                showIntersVideoAd();
            }
        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            // 广告请求失败回调
            mOnLoading = false;
            // A failed load is not retried here, and a pending show request ends with this
            // ERROR_AD event. Load failures use code 1302; playback errors below use 1402.
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.ERROR_AD,
                    1302,
                    "interstitial video ad error,errorMsg=" + adError.printStackTrace(),
                    AdType.INTERSTITIAL_VIDEO,
                    mEventType,
                    mIsReward
            );
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            // 广告点击回调
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            // Network name and placement id come from the ad info and are added to the click
            // message.
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            // 获取当前广告源ID
            String adsourceId= atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.CLICK_AD,
                    0,
                    "interstitial video ad click.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId,
                    AdType.INTERSTITIAL_VIDEO,
                    mEventType,
                    mIsReward
            );
            // 回调奖励事件
            if (mIsReward && !mOnReward) {
                // The first click on a reward ad grants the reward. The flag blocks repeats from
                // later clicks and keeps the close callback from reporting a failure.
                mOnReward = true;
                ChannelCallbackHelper.getInstance().onAdCallback(
                        AdChannel.TOPON_AD,
                        AdCallbackType.ON_REWARD,
                        0,
                        "on interstitial video ad click reward.",
                        AdType.INTERSTITIAL_VIDEO,
                        mEventType,
                        mIsReward
                );
            }
            // Click and show records carry the network details and mEventType, while request and
            // ready records leave them empty and null.
            analytics(
                    AdChannel.TOPON_AD,
                    networkName,
                    adsourceId,
                    networkPlacementId,
                    AdCallbackType.CLICK_AD,
                    AdType.INTERSTITIAL_VIDEO,
                    mEventType,
                    mIsReward,
                    mPosId
            );
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            // 广告展示回调
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            // 获取当前广告源ID
            String adsourceId= atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);
            // The scenario id is only logged.
            String sceneId = atAdInfo.getScenarioId();
            LogUtils.d(TAG, "sceneId=" + sceneId);
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.SHOW_AD,
                    0,
                    "interstitial video ad show.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId,
                    AdType.INTERSTITIAL_VIDEO,
                    mEventType,
                    mIsReward
            );
            // 发送提示语
            if (mIsReward && PluginTools.adGuideSwitch()) {
                ToastUtils.showLong(ZeusAds.getInstance().getContext(), INTERSTITIAL_GUIDE_HINT);
            }
            analytics(
                    AdChannel.TOPON_AD,
                    networkName,
                    adsourceId,
                    networkPlacementId,
                    AdCallbackType.SHOW_AD,
                    AdType.INTERSTITIAL_VIDEO,
                    mEventType,
                    mIsReward,
                    mPosId
            );
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
            // 广告关闭回调
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.CLOSE_AD,
                    0,
                    "interstitial video ad close.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId,
                    AdType.INTERSTITIAL_VIDEO,
                    mEventType,
                    mIsReward
            );
            // Runs 500 ms after close. If no click has set mOnReward by then, a reward ad reports
            // ON_REWARD_FAILED once, and setting the flag keeps it from being sent again for this
            // showing.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward && !mOnReward) {
                        mOnReward = true;
                        ChannelCallbackHelper.getInstance().onAdCallback(
                                AdChannel.TOPON_AD,
                                AdCallbackType.ON_REWARD_FAILED,
                                0,
                                "on interstitial video ad click reward failed.",
                                AdType.INTERSTITIAL_VIDEO,
                                mEventType,
                                mIsReward
                        );
                    }
                }
            }, 500);
            // Starts caching the next ad right away, before the delayed reward check runs; it is
            // skipped if a load is already in flight.
            loadTopOnIntersVideoAd(true);
        }

        // Start of playback sends no event; show and play finish are reported by the other
        // callbacks.
        @Override
        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
            // 广告开始播放回调
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
            // 广告结束播放回调
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            // The play-finish message carries only the network name, not the placement id.
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.PLAY_FINISH,
                    0,
                    "interstitial video ad finish \n networkName = " + networkName,
                    AdType.INTERSTITIAL_VIDEO,
                    mEventType,
                    mIsReward
            );
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            // 广告视频播放失败回调
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.ERROR_AD,
                    1402,
                    "interstitial video ad error errorMsg=" + adError.printStackTrace(),
                    AdType.INTERSTITIAL_VIDEO,
                    mEventType,
                    mIsReward
            );
        }
    };

    /**
     * 事件分析
     */
    private void analytics(AdChannel channel,
                           String extraAdPlat,
                           String extraAdPosId,
                           String extraAdSourceId,
                           AdCallbackType callbackType,
                           AdType type,
                           String eventType,
                           boolean isReward,
                           String posId) {
        // extraAdPlat, the network name for click and show events, also fills detail.
        AdAnalyticsInfo info = new AdAnalyticsInfo();
        // Only request, ready, click and show callers exist in this class; close, finish, reward
        // and error events go to the callback helper alone.
        info.adChannel = channel;
        info.callbackType = callbackType;
        info.adType = type;
        info.eventType = eventType;
        info.isReward = isReward;
        info.posId = posId;
        info.detail = extraAdPlat;
        info.extraAdPlat = extraAdPlat;
        info.extraAdPosId = extraAdPosId;
        info.extraAdSourceId = extraAdSourceId;
        // One new record is built for each call and handed straight to ChannelAdAnalytics.
        ChannelAdAnalytics.analytics(info);
    }
}
