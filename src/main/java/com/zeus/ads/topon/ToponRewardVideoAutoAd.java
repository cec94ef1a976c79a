/*
 * Wraps a TopOn auto-loading rewarded video placement behind the IRewardVideoAd interface. The
 * constructor registers the placement with ATRewardVideoAutoAd.init so the library fetches ads
 * itself; load only reports whether an ad is ready, and show hands the event listener to the
 * library. Playback callbacks forward to the IRewardVideoAdListener and send analytics events,
 * while two flags collect reward signals during playback. On close, delayed main-thread tasks turn
 * those flags into onAdReward or onAdRewardFailed and reset them. The scene from setAdScene or
 * show tags the show, click and close callbacks and every analytics event.
 */
package com.zeus.ads.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.ads.topon.utils.TopOnAdUtils;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

public class ToponRewardVideoAutoAd implements IRewardVideoAd {

    private static final String TAG = ToponRewardVideoAutoAd.class.getName();

    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！"; // 激励场景：完整观看提示

    /**
     * Receives the library's auto-load results; success is only logged, and failure goes to
     * analytics alone, so a caller of load is never told about a background load failure.
     */
    private ATRewardVideoAutoLoadListener mATRewardVideoAutoLoadListener = new ATRewardVideoAutoLoadListener() {
        @Override
        public void onRewardVideoAutoLoaded(String placementId) {
            LogUtils.d(TAG, "[topon reward video ad onRewardVideoAutoLoaded] " + placementId);
        }

        @Override
        public void onRewardVideoAutoLoadFail(String placementId, AdError adError) {
            LogUtils.e(TAG, "[topon reward video ad onRewardVideoAutoLoadFail] " + adError.printStackTrace());
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "sdk_request_ad_failed";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.TOPON_AD;
            adsEventInfo.adPosId = mPosId;
            adsEventInfo.msg = adError.getFullErrorInfo();
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }
    };

    /**
     * Passed to every show call; its callbacks talk to the rest of the class only through
     * mListener, mScene, mPosId and the two reward flags.
     */
    private ATRewardVideoAutoEventListener mATRewardVideoAutoEventListener = new ATRewardVideoAutoEventListener() {
        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            LogUtils.d(TAG, "[topon reward video ad onRewardedVideoAdPlayStart] ");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.TOPON_AD, mScene);
                mListener.onVideoPlayStart();
            }
            // The guidance toast appears only when the stored boolean "adguide" is true.
            if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(REWARD_SCENE_PLAY_COMPLETE_TIPS);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.TOPON_AD;
            adsEventInfo.adSourcePlat = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            adsEventInfo.adSourcePosId = atAdInfo.getNetworkPlacementId();
            adsEventInfo.adExtraPosId = atAdInfo.getAdsourceId();
            // The ecpm value is narrowed to float, and the revenue is unboxed with floatValue, to
            // fit the event fields.
            adsEventInfo.ecpm = (float) atAdInfo.getEcpm();
            adsEventInfo.revenue = atAdInfo.getPublisherRevenue().floatValue();
            adsEventInfo.currency = atAdInfo.getCurrency();
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            LogUtils.d(TAG, "[topon reward video ad onRewardedVideoAdPlayEnd] ");
            if (mListener != null) {
                mListener.onVideoPlayFinish();
            }
            // A finished play counts as earning the reward, so the close handler grants it even if
            // onReward never arrives.
            mOnReward = true;

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "play_finish";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.TOPON_AD;
            adsEventInfo.adPosId = mPosId;
            adsEventInfo.adSourcePlat = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            adsEventInfo.adSourcePosId = atAdInfo.getNetworkPlacementId();
            adsEventInfo.adExtraPosId = atAdInfo.getAdsourceId();
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            LogUtils.e(TAG, "[topon reward video ad onRewardedVideoAdPlayFailed] " + adError.printStackTrace());
            if (mListener != null) {
                // The library's error code is a string, so it is parsed to fit the listener's int
                // code parameter.
                mListener.onAdError(Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
            }
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            LogUtils.d(TAG, "[topon reward video ad onRewardedVideoAdClosed] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TOPON_AD, mScene);
            }
            // The reward outcome is reported after a delay of 500 on the main thread, so it comes
            // after onAdClose. For example, if onReward set mOnReward, the listener gets
            // onAdReward first. If the flag is false, it gets onAdRewardFailed. The flag is then
            // cleared. A second task, 500 later, grants one extra onAdReward only if a replay
            // finished.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnReward) {
                        if (mListener != null) {
                            mListener.onAdReward();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onAdRewardFailed();
                        }
                    }
                    // The flag is cleared after it is read, so one close reports the first play's
                    // reward only once.
                    mOnReward = false;
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnRewardAgain) {
                                if (mListener != null) {
                                    mListener.onAdReward();
                                }
                            }
                            // Cleared after reading, so an extra reward from this replay cannot
                            // appear on a later close.
                            mOnRewardAgain = false;
                        }
                    }, 500);
                }
            }, 500);

            // This does not request an ad; it replaces mLoadListener with null and only checks
            // readiness, so no load callback fires here.
            ToponRewardVideoAutoAd.this.load(null);
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            LogUtils.d(TAG, "[topon reward video ad onRewardedVideoAdPlayClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.TOPON_AD, mScene);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.TOPON_AD;
            adsEventInfo.adSourcePlat = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            adsEventInfo.adSourcePosId = atAdInfo.getNetworkPlacementId();
            adsEventInfo.adExtraPosId = atAdInfo.getAdsourceId();
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            LogUtils.d(TAG, "[topon reward video ad onReward] ");
            // Sets the same flag as a finished play; either signal is enough for the close handler
            // to grant the reward.
            mOnReward = true;
        }

        @Override
        public void onRewardedVideoAdAgainPlayStart(ATAdInfo adInfo) {
            LogUtils.d(TAG, "[topon reward video ad onRewardedVideoAdAgainPlayStart] ");
            // A replay starting clears any earlier extra-reward signal; its end or onAgainReward
            // sets it again.
            mOnRewardAgain = false;
        }

        @Override
        public void onRewardedVideoAdAgainPlayEnd(ATAdInfo adInfo) {
            LogUtils.d(TAG, "[topon reward video ad onRewardedVideoAdAgainPlayEnd] ");
            mOnRewardAgain = true;
        }

        @Override
        public void onAgainReward(ATAdInfo adInfo) {
            LogUtils.d(TAG, "[topon reward video ad onAgainReward] ");
            mOnRewardAgain = true;
        }
    };

    private String mPosId;
    private OnAdLoadListener mLoadListener;
    private IRewardVideoAdListener mListener;
    /**
     * Set by onReward or play end; cleared in show before playback and by the close task after
     * delivery.
     */
    private boolean mOnReward;
    /**
     * Tracks a replay reward; unlike mOnReward it is not cleared by show, only by replay start or
     * the close task.
     */
    private boolean mOnRewardAgain;
    private String mScene;

    public ToponRewardVideoAutoAd(Activity activity, String posId) {
        mPosId = posId;
        init(activity);
    }

    private void init(Activity activity) {
        // Registers exactly one placement id, the one given to the constructor.
        ATRewardVideoAutoAd.init(activity, new String[]{mPosId}, mATRewardVideoAutoLoadListener);
    }

    @Override
    public void setAdListener(IRewardVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // Readiness comes straight from the library's per-placement state; this class caches no ad
        // object.
        if (ATRewardVideoAutoAd.isAdReady(mPosId)) {
            LogUtils.d(TAG, "[topon reward video ad is ready] true");
            return true;
        }
        return false;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // Reports current readiness at once, with no network request. When no ad is ready, the
        // result is error code -1.
        mLoadListener = listener;
        if (isReady()) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoaded();
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdError(-1, "topon reward video ad no ready");
            }
        }
    }

    @Override
    public void show(Activity activity, String scene) {
        // The scene is stored before the readiness check, so it is kept even when show fails.
        mScene = scene;
        if (isReady()) {
            // A non-empty scene id from TopOnAdUtils selects the scene-aware show overload; an
            // empty or null id uses the plain overload.
            String sceneId = TopOnAdUtils.getSceneId(AdType.VIDEO, mPosId, mScene);
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "call_show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.TOPON_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            // Clears any reward left from a previous play, so this show's close reports only its
            // own outcome.
            mOnReward = false;
            if (TextUtils.isEmpty(sceneId)) {
                ATRewardVideoAutoAd.show(activity, mPosId, mATRewardVideoAutoEventListener);
            } else {
                LogUtils.d(TAG, "[show video with scene] sceneId = " + sceneId + " ;eventType = " + mScene);
                ATRewardVideoAutoAd.show(activity, mPosId, sceneId, mATRewardVideoAutoEventListener);
            }
        } else {
            if (mListener != null) {
                // The not-ready case uses code -2, which tells it apart from the -1 that load
                // reports.
                mListener.onAdError(-2, "topon reward video ad no ready");
            }
        }
    }

    @Override
    public void destroy() {
        mListener = null;
        mLoadListener = null;
    }
}
