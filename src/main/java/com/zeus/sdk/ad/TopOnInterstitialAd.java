/*
 * Wraps a TopOn (AnyThink) ATInterstitial for one placement id, loading it lazily and either
 * caching it or showing it as soon as it loads. Callers set the event type and reward flag with
 * setParams, then call hasInterstitialAd or showIntersAd. The listener forwards every SDK event to
 * ChannelCallbackHelper, and request, ready, click and show events also go to ChannelAdAnalytics.
 * The shared flags mCache, mShowing and mOnReward tie a show request to the later load callback,
 * block overlapping shows, and let a rewarded interstitial report a single reward or reward-failed
 * outcome per show. A close reloads in cache mode so the next show can be served at once.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.interstitial.IInterstitialAd;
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
import com.zeus.sdk.toponadapter.klein.KleinAdapterManager;
import com.zeus.ads.topon.utils.TopOnAdUtils;

public class TopOnInterstitialAd implements IInterstitialAd {

    private final static String TAG = TopOnInterstitialAd.class.getName();
    /**
     * Message code the main-thread handler uses to clear mShowing after a blocked show request.
     */
    private final static int SHOWING_TIMEOUT = 1;
    /**
     * Toast hint shown for rewarded interstitials when PluginTools.adGuideSwitch() is on.
     */
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    private Activity mActivity;


    private ATInterstitial mInterstitialAd;
    /**
     * When false, the next completed load calls showIntersAd; when true, the loaded ad just waits.
     */
    private boolean mCache = false;
    /**
     * 代表当前正在播放广告
     */
    private boolean mShowing = false;
    /**
     * Whether the current show has already reported a reward outcome; reset only when showIntersAd
     * actually shows an ad.
     */
    private boolean mOnReward = false;
    private String mPosId;
    private Handler mHandler;

    /**
     * Set through setParams and attached to every channel callback; mIsReward turns the first
     * click into a reward.
     */
    private String mEventType;
    private boolean mIsReward;

    public TopOnInterstitialAd(Activity activity, String interstitialPosId) {
        init(activity, interstitialPosId);

        // Runs on the main looper, so mShowing is cleared there, and a later showIntersAd call can
        // get past a flag that was never reset.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SHOWING_TIMEOUT) {
                    mShowing = false;
                }
            }
        };
    }

    private void init(Activity activity, String interstitialPosId) {
        this.mActivity = activity;
        this.mPosId = interstitialPosId;
    }

    public void setParams(String eventType, boolean isReward) {
        this.mEventType = eventType;
        this.mIsReward = isReward;
    }

    /**
     * 是否有插屏广告可播放
     */
    public boolean hasInterstitialAd() {
        // Ready means an ad object exists and the SDK reports a loaded ad; either missing gives
        // false.
        if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
            LogUtils.d(TAG, "[hasInterstitialAd] true");
            return true;
        }
        LogUtils.d(TAG, "[hasInterstitialAd] false");
        // Only while KleinAdapterManager reports it has not initialized is a cache-mode load
        // posted through PluginTools; this call still returns false.
        if (!KleinAdapterManager.getInstance().isHasInit()) {
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadTopOnIntersAd(true);
                }
            });
        }
        return false;
    }

    /**
     * 加载插屏广告，cache 为 false 时加载完成后立即播放
     */
    public void loadTopOnIntersAd(boolean cache) {
        //如果正在加载，则不再加载
        if (mInterstitialAd == null) {
            // The ad object is created and its listener bound once, then reused by later loads
            // until destroyAd drops it.
            mInterstitialAd = new ATInterstitial(mActivity, mPosId);
            mInterstitialAd.setAdListener(atInterstitialListener);
        } else {
            // A second load while one is running is dropped; a show request still has the ad
            // shown once it loads.
            if (mInterstitialAd.checkAdStatus().isLoading()) {
                // For example, a pending cache load (true) plus a show request (false) gives
                // false, so the ad is shown on load; a pending show (false) plus a cache request
                // (true) stays false, so a cache request never cancels a waiting show.
                mCache = mCache && cache;
                LogUtils.d(TAG, "interstitial is loading,can not load another ad now!");
                return;
            }
        }

        // mCache decides whether this load shows on completion.
        mCache = cache;
        LogUtils.d(TAG, "[topon current interstitial id] " + mPosId);
        // The request is reported before load() starts; the callback gets the current event type
        // and reward flag, while analytics gets null and false.
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.REQUEST_AD, 0, "interstitial ad request."
                , AdType.INTERSTITIAL, mEventType, mIsReward);
        analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.REQUEST_AD, AdType.INTERSTITIAL, null, false, mPosId);
        mInterstitialAd.load();

    }


    public void showIntersAd() {
        // With no ad or no ready ad, a non-cache load is started, so onInterstitialAdLoaded calls
        // back into this method to show it.
        if (mInterstitialAd == null || !mInterstitialAd.isAdReady()) {
            loadTopOnIntersAd(false);
        } else {
            Log.d(TAG, "InterstitialAd ready states = " + mInterstitialAd.isAdReady());

            if (!mShowing) {
                //没在播放才允许播
                mOnReward = false;
                // An empty scene id means a plain show; otherwise the ad is shown under that
                // scene.
                String sceneId = TopOnAdUtils.getSceneId(AdType.INTERSTITIAL, mPosId, mEventType);
                if (TextUtils.isEmpty(sceneId)) {
                    mInterstitialAd.show(mActivity);
                } else {
                    LogUtils.d(TAG, "[show video with scene] sceneId = " + sceneId + " ;eventType = " + mEventType);
                    mInterstitialAd.show(mActivity, sceneId);
                }

                //显示广告引导
                if (mIsReward && PluginTools.adGuideSwitch()) {
                    ToastUtils.showLong(ZeusAds.getInstance().getContext(), INTERSTITIAL_GUIDE_HINT);
                }
            } else {
                LogUtils.e(TAG, "interstitial is showing,can not show another ad now!");
                if (mHandler != null) {
                    // Each blocked call queues another clear of mShowing five seconds later.
                    mHandler.sendEmptyMessageDelayed(SHOWING_TIMEOUT, 5 * 1000);
                }
            }
        }
    }

    /**
     * Only the reference is dropped; the next load builds a new ATInterstitial and rebinds the
     * listener.
     */
    public void destroyAd() {
        mShowing = false;
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    private ATInterstitialListener atInterstitialListener = new ATInterstitialListener() {
        @Override
        public void onInterstitialAdLoaded() {
            // A finished load clears mShowing, so the immediate show below is not blocked.
            mShowing = false;

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.READY_AD, 0, "interstitial ad ready."
                    , AdType.INTERSTITIAL, mEventType, mIsReward);
            analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.READY_AD, AdType.INTERSTITIAL, null, false, mPosId);
            // In non-cache mode the ad is ready now, so showIntersAd takes its show branch.
            if (!mCache) {
                showIntersAd();
            }

        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            mShowing = false;

            // Failures report code 1302 and start no retry; the next showIntersAd or
            // hasInterstitialAd call triggers a new load.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ERROR_AD, 1302, "interstitial ad error,errorMsg=" + adError.printStackTrace()
                    , AdType.INTERSTITIAL, mEventType, mIsReward);
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLICK_AD, 0,
                    "interstitial ad click.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId
                    , AdType.INTERSTITIAL, mEventType, mIsReward);
            // Only the first click of a rewarded show fires ON_REWARD; later clicks report
            // CLICK_AD alone.
            if (mIsReward && !mOnReward) {
                //点击算成功
                mOnReward = true;
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ON_REWARD, 0, "on interstitial ad click reward."
                        , AdType.INTERSTITIAL, mEventType, mIsReward);
            }
            analytics(AdChannel.TOPON_AD, networkName, adsourceId, networkPlacementId, AdCallbackType.CLICK_AD, AdType.INTERSTITIAL, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            // Set on show and cleared on close, load, load failure or the handler timeout; while
            // true, showIntersAd refuses to show.
            mShowing = true;

            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);
            String sceneId = atAdInfo.getScenarioId();
            LogUtils.d(TAG, "sceneId=" + sceneId);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.SHOW_AD, 0,
                    "interstitial ad show.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId
                    , AdType.INTERSTITIAL, mEventType, mIsReward);
            if (mIsReward && PluginTools.adGuideSwitch()) {
                ToastUtils.showLong(ZeusAds.getInstance().getContext(), INTERSTITIAL_GUIDE_HINT);
            }

            analytics(AdChannel.TOPON_AD, networkName, adsourceId, networkPlacementId, AdCallbackType.SHOW_AD, AdType.INTERSTITIAL, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
            mShowing = false;

            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLOSE_AD, 0,
                    "interstitial ad close.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId
                    , AdType.INTERSTITIAL, mEventType, mIsReward);
            // The 500 ms delay lets a late click decide the outcome first; if no reward was sent
            // by then, a failure is reported once, and mOnReward blocks any repeat.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward && !mOnReward) {
                        mOnReward = true;
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ON_REWARD_FAILED, 0, "on interstitial ad click reward failed."
                                , AdType.INTERSTITIAL, mEventType, mIsReward);
                    }
                }
            }, 500);

            // The next ad is loaded in cache mode, so it waits for an explicit show instead of
            // appearing right after the close.
            loadTopOnIntersAd(true);
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
            // Video start reports SHOW_AD through the callback helper again, but sends no
            // analytics event.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.SHOW_AD, 0, "interstitial vedio ad start "
                    , AdType.INTERSTITIAL, mEventType, mIsReward);
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.PLAY_FINISH, 0, "interstitial vedio ad finish "
                    , AdType.INTERSTITIAL, mEventType, mIsReward);
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            // Video playback errors use code 1402, separate from load failures.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ERROR_AD, 1402, "interstitial vedio ad error errorMsg=" + adError.printStackTrace()
                    , AdType.INTERSTITIAL, mEventType, mIsReward);
        }
    };

    /**
     * Builds one AdAnalyticsInfo per event; callers pass network name, adsource id and network
     * placement id into the three extra slots in that order, and detail repeats extraAdPlat.
     */
    private void analytics(AdChannel adChannel, String extraAdPlat, String extraAdPosId, String extraAdSourceId, AdCallbackType adCallbackType, AdType adType, String eventType, boolean isReward, String posId) {
        AdAnalyticsInfo info = new AdAnalyticsInfo();
        info.adChannel = adChannel;
        info.callbackType = adCallbackType;
        info.adType = adType;
        info.eventType = eventType;
        info.isReward = isReward;
        info.posId = posId;
        info.detail = extraAdPlat;
        info.extraAdPlat = extraAdPlat;
        info.extraAdPosId = extraAdPosId;
        info.extraAdSourceId = extraAdSourceId;
        ChannelAdAnalytics.analytics(info);
    }
}
