/*
 * Wraps one TopOn rewarded-video placement: it loads ads, shows them, and forwards each ad-network
 * event to the plugin callback helper and to channel analytics. A load, either a preload from
 * hasVideoAd or a load asked for by showVideoAd, creates the network ad object lazily and starts
 * loading it. The listener then reports request, ready, show, click, finish, close and reward
 * events. Three flags are shared by the public methods and the listener: mCache decides whether a
 * finished load is shown at once, mShowing blocks overlapping shows, and mOnReward makes sure each
 * show reports at most one reward outcome.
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
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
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

public class TopOnVideoAd {

    private static final String TAG = TopOnVideoAd.class.getName();

    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！";

    /**
     * Handler message code that clears mShowing if a show seems stuck.
     */
    private static final int SHOWING_TIMEOUT = 1;

    private Activity mActivity;
    private String mPosId;
    private String mEventType;
    private boolean mIsReward;

    private ATRewardVideoAd mATRewardVideoAd;

    /**
     * False means the next finished load should be shown at once. It is true when the load is only
     * a preload.
     */
    private boolean mCache = false;
    /**
     * Reset for each show. The first of onReward and the delayed check after closing sets it, so
     * at most one of ON_REWARD and ON_REWARD_FAILED is reported per show.
     */
    private boolean mOnReward = false;
    /**
     * Set when playback starts. It is cleared on load, close, play failure, destroy, or the
     * delayed timeout message.
     */
    private boolean mShowing = false;

    private Handler mHandler;

    public TopOnVideoAd(Activity activity, final String videoPosId) {
        init(activity, videoPosId);

        // Runs on the main looper, so the timeout clears the flag on the UI thread whichever
        // thread asked for the show.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SHOWING_TIMEOUT) {
                    mShowing = false;
                }
            }
        };
    }

    private void init(Activity activity, final String videoPosId) {
        mActivity = activity;
        mPosId = videoPosId;
    }

    /**
     * Tags every later callback with an event type and reward flag. The event type also picks the
     * TopOn scene in showVideoAd, so call this before showing.
     */
    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;

    }

    /**
     * Only checks readiness, but as a side effect a miss posts a preload with cache=true, so a
     * later call can find an ad ready.
     */
    public boolean hasVideoAd() {
        if (mATRewardVideoAd != null && mATRewardVideoAd.isAdReady()) {
            LogUtils.d(TAG, "[hasVideoAd] true");
            return true;
        } else {
            LogUtils.d(TAG, "[hasVideoAd] false");
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadTopOnVideoAd(true);
                }
            });
            return false;
        }
    }

    /**
     * cache=true preloads only. cache=false comes from a show request, and the loaded callback
     * shows the ad once it is ready.
     */
    public void loadTopOnVideoAd(boolean cache) {
        // The network ad object and its listener are created once and reused for every later load
        // until destroyAd drops them.
        if (mATRewardVideoAd == null) {
            mATRewardVideoAd = new ATRewardVideoAd(mActivity, mPosId);
            mATRewardVideoAd.setAdListener(mATRewardVideoListener);
        } else {
            // A second load while one is in flight is dropped, so no request callback or analytics
            // are sent for it; a show request still has the ad shown once it loads.
            if (mATRewardVideoAd.checkAdStatus().isLoading()) {
                // ANDing the flags lets a pending show request (false) win over a preload. For
                // example, a preload followed by a show while loading gives true && false = false,
                // so the ad is shown when the load finishes.
                mCache = mCache && cache;
                LogUtils.d(TAG, "reward video is loading,can not load another ad now!");
                return;
            }
        }
        mCache = cache;
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.REQUEST_AD, 0, "video ad request.", AdType.VIDEO, mEventType, mIsReward);
        LogUtils.d(TAG, "[topon current video id] " + mPosId);

        // Request and ready analytics carry no event type and isReward=false. Only show, finish
        // and click events carry the caller's parameters.
        analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.REQUEST_AD, AdType.VIDEO, null, false,mPosId, null, null, null);

        mATRewardVideoAd.load();
    }

    /**
     * When no ad is ready this turns into a loading request with cache=false, and the ad is shown
     * from onRewardedVideoAdLoaded instead.
     */
    public void showVideoAd() {
        if (mATRewardVideoAd != null && mATRewardVideoAd.isAdReady()) {
            Log.d(TAG, "RewardVideoAd ready states = " + mATRewardVideoAd.isAdReady());

            // A second show during playback is refused. A timeout message is queued to clear
            // mShowing after 5000 ms in case no close or failure callback ever arrives.
            if (mShowing) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(SHOWING_TIMEOUT, 5000);
                }

                LogUtils.e(TAG, "reward video is showing,can not show another ad now!");
                return;
            }

            // Marked as cached before showing, so a load finishing during this show does not start
            // another show.
            mCache = true;
            mOnReward = false;

            String sceneId = TopOnAdUtils.getSceneId(AdType.VIDEO, mPosId, mEventType);

            // With no scene configured for this position and event type, the ad is shown without a
            // scene id.
            if (TextUtils.isEmpty(sceneId)) {
                mATRewardVideoAd.show(mActivity);
            } else {
                LogUtils.d(TAG, "[show video with scene] sceneId = " + sceneId + " ;eventType = " + mEventType);
                mATRewardVideoAd.show(mActivity, sceneId);
            }

        } else {
            loadTopOnVideoAd(false);
        }
    }

    /**
     * Dropping the reference makes the next load build a fresh network ad object and attach the
     * listener again.
     */
    public void destroyAd() {
        mShowing = false;
        if (mATRewardVideoAd != null) {
            mATRewardVideoAd = null;
        }
    }

    private ATRewardVideoListener mATRewardVideoListener = new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // A new ad becoming ready also clears any stale showing flag, so the show call below
            // is not refused.
            mShowing = false;

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.READY_AD, 0, "video ad ready.", AdType.VIDEO, mEventType, mIsReward);

            analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.READY_AD, AdType.VIDEO, null, false, mPosId, null, null, null);

            if (!mCache) {
                // Only reached for loads requested by showVideoAd. This is how a show-before-load
                // is delivered.
                showVideoAd();
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            // A load failure is reported with code 1302, while a play failure below uses 0.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ERROR_AD, 1302,
                    "video ad error,errorMsg=" + adError.printStackTrace(), AdType.VIDEO, mEventType, mIsReward);
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            LogUtils.d(TAG, atAdInfo.toString());
            // Set only when playback actually starts, not when show is called.
            mShowing = true;

            String netWorkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);

            LogUtils.d(TAG, "segmentId=" + atAdInfo.getSegmentId());
            String sceneId = atAdInfo.getScenarioId();
            LogUtils.d(TAG, "sceneId=" + sceneId);

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.SHOW_AD, 0,
                    "video ad show.\n networkName = " + netWorkName + ",networkPlacementId=" + networkPlacementId, AdType.VIDEO, mEventType, mIsReward);

            analytics(AdChannel.TOPON_AD, netWorkName, adsourceId, networkPlacementId, AdCallbackType.SHOW_AD, AdType.VIDEO, mEventType, mIsReward,
                    mPosId, atAdInfo.getCurrency(), atAdInfo.getEcpm(), atAdInfo.getPublisherRevenue());

            // The tip toast is shown only for reward shows, and only when the plugin's ad-guide
            // switch is on.
            if (mIsReward) {
                if (PluginTools.adGuideSwitch()) {
                    ToastUtils.showLong(ZeusAds.getInstance().getContext(), REWARD_SCENE_PLAY_COMPLETE_TIPS);
                }
            }
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            String netWorkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.PLAY_FINISH, 0,
                    "video ad finish.\n networkName = " + netWorkName + ",networkPlacementId=" + networkPlacementId, AdType.VIDEO, mEventType, mIsReward);

            analytics(AdChannel.TOPON_AD,netWorkName, adsourceId, networkPlacementId, AdCallbackType.PLAY_FINISH, AdType.VIDEO, mEventType, mIsReward,
                    mPosId, atAdInfo.getCurrency(), atAdInfo.getEcpm(), atAdInfo.getPublisherRevenue());
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {

            mShowing = false;

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ERROR_AD, 0,
                    "video ad play error.code=" + adError.printStackTrace(), AdType.VIDEO, mEventType, mIsReward);
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {

            // Closing frees the slot for the next show before any callbacks are made.
            mShowing = false;

            String netWorkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLOSE_AD, 0,
                    "video ad close.\n networkName = " + netWorkName + ",networkPlacementId=" + networkPlacementId, AdType.VIDEO, mEventType, mIsReward);

            // The check waits 500 ms so an onReward that arrives just after the close can still
            // set mOnReward first. If no reward has come by then, ON_REWARD_FAILED is reported,
            // and a reward arriving later is ignored.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward && !mOnReward) {
                        mOnReward = true;
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ON_REWARD_FAILED, 0,
                                "on video ad reward failed.", AdType.VIDEO, mEventType, mIsReward);
                    }
                }
            }, 500);

            // A new ad is preloaded right after each close so the next show can be immediate.
            loadTopOnVideoAd(true);
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

            String netWorkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLICK_AD, 0,
                    "video ad click.\n networkName = " + netWorkName + ",networkPlacementId=" + networkPlacementId, AdType.VIDEO, mEventType, mIsReward);
            analytics(AdChannel.TOPON_AD,netWorkName, adsourceId, networkPlacementId, AdCallbackType.CLICK_AD, AdType.VIDEO, mEventType, mIsReward,
                    mPosId, atAdInfo.getCurrency(), atAdInfo.getEcpm(), atAdInfo.getPublisherRevenue());
        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {

            // Non-reward shows never report ON_REWARD, and repeated reward callbacks in one show
            // are reported only once.
            if (mIsReward && !mOnReward) {
                mOnReward = true;

                String netWorkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
                String networkPlacementId = atAdInfo.getNetworkPlacementId();

                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ON_REWARD, 0,
                        "on video ad reward.\n networkName = " + netWorkName + ",networkPlacementId=" + networkPlacementId,
                        AdType.VIDEO, mEventType, mIsReward);
            }
        }
    };

    /**
     * Builds one analytics record. adPlat fills both detail and extraAdPlat, the adPosId argument
     * (callers pass the ad source id) becomes extraAdPosId, and networkPlacementId becomes
     * extraAdSourceId.
     */
    private void analytics(AdChannel adChannel, String adPlat, String adPosId,  final String networkPlacementId, AdCallbackType callbackType, AdType adType,
                           String eventType, boolean isReward, String posId,
                           String currency, Double ecpm, Double revenue) {
        AdAnalyticsInfo adAnalyticsInfo = new AdAnalyticsInfo();

        adAnalyticsInfo.adChannel = adChannel;

        adAnalyticsInfo.callbackType = callbackType;
        adAnalyticsInfo.adType = adType;
        adAnalyticsInfo.eventType = eventType;
        adAnalyticsInfo.isReward = isReward;
        adAnalyticsInfo.posId = posId;
        adAnalyticsInfo.detail = adPlat;
        adAnalyticsInfo.extraAdPlat = adPlat;
        adAnalyticsInfo.extraAdPosId = adPosId;
        adAnalyticsInfo.extraAdSourceId = networkPlacementId;
        adAnalyticsInfo.currency = currency;
        // eCPM and revenue are copied only when both are present. With either one null, as in
        // request and ready events, both fields stay at their defaults.
        if (ecpm != null && revenue != null) {
            adAnalyticsInfo.ecpm = ecpm.floatValue();
            adAnalyticsInfo.revenue = revenue.floatValue();
        }
        ChannelAdAnalytics.analytics(adAnalyticsInfo);
    }
}
