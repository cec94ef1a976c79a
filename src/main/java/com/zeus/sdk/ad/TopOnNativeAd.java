/*
 * Loads a TopOn native ad and draws it into a host ViewGroup, acting both as the SDK renderer
 * (createView, renderAdView) and as the INativeAd entry point. show(ViewGroup) stores the
 * container and calls loadAd(false), which either displays a held ad or starts a request through
 * ATNative. The load listener stores the ad, attaches event, dislike and lifecycle listeners, and
 * calls show() unless the request was cache-only. show() builds an ATNativeAdView and hands this
 * object to NativeAd.renderAdView as renderer, then registers the click views and adds the close
 * layer. The flags mOnLoading, mShowing and mCache are shared by all callbacks, and the
 * main-thread handler's timeouts clear them.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.DimensUtils;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.ads.topon.utils.TopOnAdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TopOn聚合原生广告
 */
public class TopOnNativeAd implements ATNativeAdRenderer<CustomNativeAd>, INativeAd {

    private static final String TAG = TopOnNativeAd.class.getName();

    /**
     * Message codes for mHandler. A loading timeout clears mOnLoading and a showing timeout clears
     * mShowing unless the ad is still on screen, so a lost SDK callback cannot block later
     * requests forever.
     */
    private static final int LOADING_TIMEOUT = 1;
    private static final int SHOWING_TIMEOUT = 2;

    /**
     * TopOn placement id, used for the ATNative loader and sent with every analytics record.
     */
    private String mPosId;
    private Activity mActivity;
    /**
     * Host view set by show(ViewGroup); the ad view and close layer go here, and its visibility is
     * what SHOWING_TIMEOUT checks to decide whether the ad is still on screen.
     */
    private ViewGroup mContainer;

    // ad response object.
    private NativeAd mNativeAd;
    // ad loader.
    private ATNative mATNativeLoader;

    /**
     * Requested size in pixels; zero or less selects defaults, which differ: 375x266 dp for the
     * request extras and 350x251 dp for the displayed view.
     */
    private int mNativeWidth;
    private int mNativeHeight;

    // close button layer.
    private View native_close_container;
    private Button native_ad_close;

    /**
     * Set by setParams and forwarded with every channel callback; null and false until setParams
     * is called.
     */
    private String mEventType;
    private boolean mIsReward;

    /**
     * True from makeAdRequest until the load succeeds or fails, the 8 s timeout fires or destroyAd
     * runs; while true no second request starts.
     */
    private boolean mOnLoading;
    /**
     * Set on impression, not when show() adds views; cleared by hideNativeAd, destroyAd or a
     * SHOWING_TIMEOUT that finds the container not visible.
     */
    private boolean mShowing;
    /**
     * Mode of the current request: true means the load listener keeps the ad without showing it.
     */
    private boolean mCache = false;

    /**
     * Bound to the main looper, so the timeout flags are changed on the UI thread.
     */
    private Handler mHandler;

    /**
     * Only hides the container; mShowing and mNativeAd stay set and no CLOSE_AD is sent, so a
     * later show request is refused until a SHOWING_TIMEOUT sees the hidden container and clears
     * mShowing.
     */
    private ATNativeDislikeListener mATNativeDislikeListener = new ATNativeDislikeListener() {
        @Override
        public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdBaseInfo) {
            if (mContainer != null) {
                mContainer.setVisibility(View.GONE);
            }
        }
    };

    private ATNativeEventListener atNativeEventListener = new ATNativeEventListener() {
        @Override
        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdBaseInfo) {
            String networkName = TopOnAdUtils.getNetWorkName(atAdBaseInfo.getNetworkFirmId());
            String networkPlacementId = atAdBaseInfo.getNetworkPlacementId();
            String adSourceId = atAdBaseInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adSourceId);
            // mShowing becomes true only here, which is what makes hideNativeAd later destroy the
            // ad and report CLOSE_AD.
            mShowing = true;
            // 广告展示回调
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.SHOW_AD,
                    0,
                    "native ad show \n" + " networkName = " + networkName + ",networkPlacementId=" + networkPlacementId,
                    AdType.NATIVE,
                    mEventType,
                    mIsReward);

            // Network fields are known only once the ad is shown, unlike the request and ready
            // records. The cache-only loadAd that follows finds mNativeAd still held, so it starts
            // no request and only sets mCache to true.
            analytics(AdChannel.TOPON_AD, networkName, adSourceId, networkPlacementId, AdCallbackType.SHOW_AD, AdType.NATIVE, mEventType, mIsReward, mPosId);

            // 重新拉取下一个
            loadAd(true);
        }

        @Override
        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdBaseInfo) {
            String networkName = TopOnAdUtils.getNetWorkName(atAdBaseInfo.getNetworkFirmId());
            String networkPlacementId = atAdBaseInfo.getNetworkPlacementId();
            String adSourceId = atAdBaseInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adSourceId);
            // 广告点击回调
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.CLICK_AD,
                    0,
                    "native ad click," + "network = " + networkName + ",networkPlacementId=" + networkPlacementId,
                    AdType.NATIVE,
                    mEventType,
                    mIsReward);
            analytics(AdChannel.TOPON_AD, networkName, adSourceId, networkPlacementId, AdCallbackType.CLICK_AD, AdType.NATIVE, mEventType, mIsReward, mPosId);
        }

        // Video start reports SHOW_AD again, so a video ad yields SHOW_AD both here and on
        // impression; no analytics record is written here.
        @Override
        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.SHOW_AD,
                    0,
                    "native vedio ad start ",
                    AdType.NATIVE,
                    mEventType,
                    mIsReward);
        }

        // Video end is reported as PLAY_FINISH, with no analytics record.
        @Override
        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.PLAY_FINISH,
                    0,
                    "native vedio ad end ",
                    AdType.NATIVE,
                    mEventType,
                    mIsReward);
        }

        @Override
        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
            // No ops.
        }
    };

    /**
     * Views made clickable by prepare() in show(); rebuilt by every renderAdView, and left empty
     * for express ads because that path returns before adding any.
     */
    List<View> mClickView = new ArrayList<>();
    private View mNativeContainer;

    /**
     * Reset to false at the start of show() and set by renderAdView for template ads; show() reads
     * it afterwards to decide whether to add the close layer.
     */
    private boolean isNativeExpress = false;
    /**
     * Network type passed to createView; the value 8 changes both the close-layer rule in show()
     * and the ad-choices fallback in renderAdView.
     */
    private int mNetworkType;

    /**
     * init runs before the handler exists; every use of mHandler checks for null, so nothing
     * breaks if the order changes.
     */
    public TopOnNativeAd(Activity activity, String posId, int width, int height) {
        mNativeWidth = width;
        mNativeHeight = height;
        init(activity, posId);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The loading timeout only clears the flag; it does not cancel the SDK request, so
                // a late success still stores and may show the ad.
                if (msg.what == LOADING_TIMEOUT) {
                    mOnLoading = false;
                } else if (msg.what == SHOWING_TIMEOUT && (mContainer == null || mContainer.getVisibility() != View.VISIBLE)) {
                    mShowing = false;
                }
            }
        };
    }

    /**
     * Layout and view ids are looked up by name in the activity's package, so the host app must
     * contain the ares_topon resources used here and in renderAdView.
     */
    private void init(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;

        mATNativeLoader = new ATNative(activity, mPosId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // The loading flag is cleared first; the queued LOADING_TIMEOUT message is not
                // removed and later just sets it false again.
                mOnLoading = false;
                if (mATNativeLoader != null) {
                    NativeAd nativeAd = mATNativeLoader.getNativeAd();
                    if (nativeAd != null) {
                        // The new ad replaces mNativeAd, and the listeners are attached so its
                        // close, impression and click events reach this object.
                        mNativeAd = nativeAd;

                        mNativeAd.setDislikeCallbackListener(mATNativeDislikeListener);
                        mNativeAd.setNativeEventListener(atNativeEventListener);

                        // Registered on every successful load; the adapter reads mNativeAd at
                        // event time, so it always acts on the current ad, and calls nothing when
                        // the field is null.
                        ActivityCallbackHelper.getInstance().setActivityCallback(new ActivityLifecycleAdapter() {
                            @Override
                            public void onPause() {
                                if (mNativeAd != null) {
                                    mNativeAd.onPause();
                                }
                            }

                            @Override
                            public void onResume() {
                                if (mNativeAd != null) {
                                    mNativeAd.onResume();
                                }
                            }

                            @Override
                            public void onDestroy() {
                                if (mNativeAd != null) {
                                    mNativeAd.destory();
                                }
                            }
                        });

                        ChannelCallbackHelper.getInstance().onAdCallback(
                                AdChannel.TOPON_AD,
                                AdCallbackType.READY_AD,
                                0,
                                "load native ad success.",
                                AdType.NATIVE,
                                mEventType,
                                mIsReward);

                        // Ready and request records carry empty network fields and no event type,
                        // since no network is known before display.
                        analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.READY_AD, AdType.NATIVE, null, false, mPosId);
                    } else {
                        // The loader reported success but returned no ad; a new request is tried
                        // in the same mode.
                        LogUtils.e(TAG, "this placement no cache!");
                        loadAd(mCache);
                    }
                    // Runs on both branches; show() does nothing while mNativeAd is null. Example:
                    // loadAd(false) with no ad sets mCache false, requests, and this line then
                    // displays the loaded ad.
                    if (!mCache) {
                        show();
                    }
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // On failure only ERROR_AD is reported with code 0 and the ad is cleared; no retry
                // happens here, the next loadAd or hasNativeAd starts one.
                mOnLoading = false;
                ChannelCallbackHelper.getInstance().onAdCallback(
                        AdChannel.TOPON_AD,
                        AdCallbackType.ERROR_AD,
                        0,
                        "load native ad failed,errorMsg=" + adError.printStackTrace(),
                        AdType.NATIVE,
                        mEventType,
                        mIsReward);
                mNativeAd = null;
            }
        });

        // Inflated with a null root so it has no parent and can be added to mContainer later with
        // the parameters built in show().
        native_close_container = LayoutInflater.from(PluginTools.getApplication()).inflate(mActivity.getResources().getIdentifier("ares_topon_native_close_btn", "layout", mActivity.getPackageName()), null);
        native_ad_close = native_close_container.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_ad_close", "id", mActivity.getPackageName()));
        native_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
    }

    /**
     * Call before loadAd so that request, ready and show callbacks carry the right event type and
     * reward flag.
     */
    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    /**
     * 判断是否有缓存
     */
    public boolean hasNativeAd() {
        // True whenever an ad object is held, shown or not; a false result also starts a
        // cache-only request unless one is already loading.
        if (mATNativeLoader != null && mNativeAd != null) {
            LogUtils.d(TAG, "[hasNativeAd] true");
            return true;
        } else {
            LogUtils.d(TAG, "[hasNativeAd] false");
            // 拉取下一个
            loadAd(true);
            return false;
        }
    }

    /**
     * 显示广告
     */
    public void loadAd() {
        // Load-and-show mode: a held ad is displayed at once, otherwise it is displayed when the
        // request completes.
        loadAd(false);
    }

    /**
     * 请求并显示广告
     *
     * @param cache true: 仅缓存,false: 缓存之后显示
     */
    public void loadAd(boolean cache) {
        // set cache. A cache-only call while a request is loading keeps the mode of that request.
        if (!cache || !mOnLoading) {
            // Example: loadAd(false) starts a request with mCache false, then hasNativeAd calls
            // loadAd(true) while it loads; mCache stays false, so the ad is still shown on
            // arrival.
            mCache = cache;
        }

        // destroyAd nulls the loader, after which every loadAd call does nothing.
        if (mATNativeLoader != null) {
            // With an ad held, a cache-only call does nothing at all; only a show call goes on.
            if (mNativeAd != null) {
                if (!cache) {
                    // While an ad is showing, a new show is refused. The delayed message clears
                    // mShowing after 5 s if the ad is no longer on screen, so a later retry can go
                    // through. Each refused call queues one more message.
                    if (mShowing) {
                        // native ad is showing.
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(SHOWING_TIMEOUT, 5000);
                        }
                        LogUtils.e(TAG, "native ad is showing,can not show another ad now!");
                    } else {
                        show();
                    }
                }
            } else {
                if (mOnLoading) {
                    LogUtils.d(TAG, "native ad is loading,can not load another ad now!");
                } else {
                    // native ad is loading.
                    mOnLoading = true;

                    // The REQUEST_AD callback and analytics record are sent before the SDK request
                    // starts.
                    ChannelCallbackHelper.getInstance().onAdCallback(
                            AdChannel.TOPON_AD,
                            AdCallbackType.REQUEST_AD,
                            0,
                            "native ad request.",
                            AdType.NATIVE,
                            mEventType,
                            mIsReward);
                    LogUtils.d(TAG, "[topon current native id] " + mPosId);

                    analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.REQUEST_AD, AdType.NATIVE, null, false, mPosId);

                    Map<String, Object> localMap = new HashMap<>();

                    LogUtils.d(TAG, "mNativeWidth = " + mNativeWidth + "mNativeHeight = " + mNativeHeight);

                    // Size hints for the SDK in pixels; values of zero or less fall back to
                    // 375x266 dp converted by DimensUtils.dip2px.
                    localMap.put("key_width", mNativeWidth > 0 ? mNativeWidth : DimensUtils.dip2px(mActivity, 375.0f));
                    localMap.put("key_height", mNativeHeight > 0 ? mNativeHeight : DimensUtils.dip2px(mActivity, 266.0f));

                    // The extras must be set before makeAdRequest for that request to use them.
                    mATNativeLoader.setLocalExtra(localMap);
                    mATNativeLoader.makeAdRequest();
                    // loading timeout.
                    if (mHandler != null) {
                        // Removing the old message first keeps one pending timeout, so an earlier
                        // request's timer cannot clear the flag 8 s after that earlier start while
                        // a newer request is still loading.
                        mHandler.removeMessages(LOADING_TIMEOUT);
                        mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                    }
                }
            }
        }
    }

    /**
     * 隐藏广告
     */
    public void closeAd() {
        // Also the close button's action.
        hideNativeAd();
    }

    /**
     * 销毁广告
     */
    public void destroyAd() {
        // Clearing the loader turns every later loadAd into a no-op, so the object cannot be
        // reused after this call.
        if (mATNativeLoader != null) {
            mATNativeLoader = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destory();
            mNativeAd = null;
        }

        // Called while mShowing may still be true, so an ad that was on screen still gets
        // CLOSE_AD; by now mNativeAd is null, so no second destroy happens.
        hideNativeAd();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }

        // clear status.
        mShowing = false;
        // Pending timeout messages stay queued; they only clear these flags again.
        mOnLoading = false;

        // release activity.
        mActivity = null;
    }

    /**
     * ATNativeDislikeListener无法关闭，手动关闭：移除容器。
     */
    public void hideNativeAd() {
        // The container is always emptied and hidden, but the ad is destroyed and CLOSE_AD sent
        // only after an impression; an ad hidden before its impression stays held for the next
        // show.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mShowing) {
            mShowing = false;

            if (mNativeAd != null) {
                mNativeAd.destory();
                mNativeAd = null;
            }

            ChannelCallbackHelper.getInstance().onAdCallback(
                    AdChannel.TOPON_AD,
                    AdCallbackType.CLOSE_AD,
                    0,
                    "native ad close.",
                    AdType.NATIVE,
                    mEventType,
                    mIsReward);
        }
    }

    /**
     * The given container replaces any earlier one, which is left as it is; the ad then loads and
     * shows in the new one.
     */
    public void show(ViewGroup parentView) {
        mContainer = parentView;
        loadAd();
    }

    /**
     * Needs both a container and an ad; with either missing nothing happens and mContainer keeps
     * its current content.
     */
    private void show() {
        isNativeExpress = false;
        if (mContainer != null && mNativeAd != null) {
            mContainer.removeAllViews();
            int width;
            // Default display size is 350x251 dp, smaller than the 375x266 dp sent with the
            // request.
            if (mNativeWidth <= 0) {
                width = DimensUtils.dip2px(mActivity, 350.0f);
            } else {
                width = mNativeWidth;
            }

            int height;
            if (mNativeHeight <= 0) {
                height = DimensUtils.dip2px(mActivity, 251.0f);
            } else {
                height = mNativeHeight;
            }
            LogUtils.d(TAG, "width = " + width + "; height = " + height);
            // The ad view is centred in the container at the computed size, with the close layer
            // drawn over it later.
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
            ATNativeAdView atNativeAdView = new ATNativeAdView(mActivity);
            mContainer.addView(atNativeAdView, adParams);
            // Kept hidden while renderAdView fills it. renderAdView drops the ad when the main
            // image is missing, so the view is only shown if the ad is still there.
            atNativeAdView.setVisibility(View.GONE);
            mNativeAd.renderAdView(atNativeAdView, this);
            // rendering may have destroyed the ad.
            if (mNativeAd == null) {
                return;
            }
            atNativeAdView.setVisibility(View.VISIBLE);
            // Registers the click views that renderAdView just collected; for a template ad the
            // list is empty.
            mNativeAd.prepare(atNativeAdView, mClickView, null);

            // The close layer covers the whole container, above the ad view because it is added
            // later.
            FrameLayout.LayoutParams dParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);

            // Self-rendered ads always get the close layer; template ads get it only when
            // mNetworkType is 8.
            if (!isNativeExpress) {
                mContainer.addView(native_close_container, dParams);
            } else {
                if (mNetworkType == 8) {
                    mContainer.addView(native_close_container, dParams);
                }
            }

            mContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the network type for show() and renderAdView, and returns a fresh item layout
     * inflated with no parent for the SDK to place inside the ATNativeAdView.
     */
    @Override
    public View createView(Context context, int networkType) {
        mNetworkType = networkType;
        mNativeContainer = LayoutInflater.from(context).inflate(mActivity.getResources().getIdentifier("ares_topon_native_ad_item", "layout", mActivity.getPackageName()), null);

        if (mNativeContainer.getParent() != null) {
            ((ViewGroup) mNativeContainer.getParent()).removeView(mNativeContainer);
        }

        return mNativeContainer;
    }

    /**
     * Every view is first reset to the self-rendered default. A template ad then hides all own
     * views and fills image area 2 with the SDK view before returning; any other ad fills icon,
     * ad-choices mark, main image, title and description, and collects click views.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {
        mClickView.clear();
        TextView titleView = view.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_ad_title", "id", mActivity.getPackageName()));
        TextView textView = view.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_ad_desc", "id", mActivity.getPackageName()));
        TextView adLogoView = view.findViewById(mActivity.getResources().getIdentifier("ares_topon_tv_native_ad_logo", "id", mActivity.getPackageName()));
        RelativeLayout bottomView = view.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_bottom", "id", mActivity.getPackageName()));
        FrameLayout mediaViewFrame = view.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_ad_content_image_area1", "id", mActivity.getPackageName()));
        FrameLayout expressAdContainer = view.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_ad_content_image_area2", "id", mActivity.getPackageName()));
        FrameLayout iconImageContainer = view.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_ad_image", "id", mActivity.getPackageName()));
        ATNativeImageView privacyInformationIconImageView = view.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_self_adlogo", "id", mActivity.getPackageName()));

        titleView.setText("");
        textView.setText("");
        titleView.setText("");
        adLogoView.setText("");
        mediaViewFrame.removeAllViews();
        expressAdContainer.removeAllViews();
        iconImageContainer.removeAllViews();


        titleView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        privacyInformationIconImageView.setVisibility(View.VISIBLE);
        iconImageContainer.setVisibility(View.VISIBLE);
        adLogoView.setVisibility(View.GONE);

        {
            //Native Self-Rendered: Rendering ad material by yourself, setting show area and click area.
            View mediaView = customNativeAd.getAdMediaView(expressAdContainer, expressAdContainer.getWidth());
            // A null media view, or one that is not a template, goes on to the self-rendered path
            // below.
            if (mediaView != null) {
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }

                if (customNativeAd.isNativeExpress()) {
                    isNativeExpress = true;
                    LogUtils.d(TAG, "isNativeExpress");

                    titleView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    privacyInformationIconImageView.setVisibility(View.GONE);
                    iconImageContainer.setVisibility(View.GONE);
                    adLogoView.setVisibility(View.GONE);
                    mediaViewFrame.setVisibility(View.GONE);
                    expressAdContainer.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    return;
                }
            }
            // Self-rendered path: the template area is hidden and the layout's own views are
            // filled.
            expressAdContainer.setVisibility(View.GONE);
            {
                // A new icon view is created on each render; the container was emptied above, so
                // icons do not pile up.
                ATNativeImageView iconView = new ATNativeImageView(mActivity);
                iconImageContainer.addView(iconView);
                String iconImgUrl = customNativeAd.getIconImageUrl();
                iconView.setImage(iconImgUrl);

                String adChoiceIconUrl = customNativeAd.getAdChoiceIconUrl();

                // With an ad-choices URL its image is shown; without one, networks other than 8
                // show a text label instead, and network 8 keeps the image view visible.
                if (!TextUtils.isEmpty(adChoiceIconUrl)) {
                    privacyInformationIconImageView.setImage(adChoiceIconUrl);
                    privacyInformationIconImageView.setVisibility(View.VISIBLE);

                } else {
                    if (mNetworkType != 8) {
                        privacyInformationIconImageView.setVisibility(View.GONE);
                        adLogoView.setVisibility(View.VISIBLE);
                        adLogoView.setText("广告");
                    }
                }
            }

            {

                // Created before the URL check, but added to the layout only when a main image
                // exists.
                ATNativeImageView mainImageView = new ATNativeImageView(mActivity);

                String mainImgUrl = customNativeAd.getMainImageUrl();

                LogUtils.d(TAG, "MainImageUrl = " + mainImgUrl);

                // A self-rendered ad with no main image is thrown away: it is destroyed and
                // mNativeAd set to null, which show() checks after rendering.
                if (TextUtils.isEmpty(mainImgUrl)) {
                    // destroy ad.
                    mNativeAd.destory();
                    mNativeAd = null;
                    LogUtils.e(TAG, "request native error");

                } else {
                    // FIT_XY stretches the image to the whole area, ignoring its aspect ratio.
                    mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    mainImageView.setImage(customNativeAd.getMainImageUrl());
                    ViewGroup.LayoutParams mainImageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mediaViewFrame.addView(mainImageView, mainImageParams);

                    titleView.setText(customNativeAd.getTitle());
                    textView.setText(customNativeAd.getDescriptionText());

                    // add clickable view.
                    mClickView.add(mainImageView);
                    mClickView.add(bottomView);
                }
            }
        }
    }

    /**
     * Packs one event into AdAnalyticsInfo and passes it to ChannelAdAnalytics; the three extra
     * strings are stored by position, and extraAdPlat is also used as the detail text.
     */
    private void analytics(AdChannel adChannel, String extraAdPlat,
                           String extraAdPosId, String extraAdSourceId,
                           AdCallbackType callbackType, AdType adType, String eventType, boolean isReward, String posId) {

        AdAnalyticsInfo adAnalyticsInfo = new AdAnalyticsInfo();

        adAnalyticsInfo.adChannel = adChannel;
        adAnalyticsInfo.callbackType = callbackType;
        adAnalyticsInfo.adType = adType;
        adAnalyticsInfo.eventType = eventType;
        adAnalyticsInfo.isReward = isReward;
        adAnalyticsInfo.posId = posId;

        // 广告平台-所属广告方信息
        adAnalyticsInfo.detail = extraAdPlat;
        adAnalyticsInfo.extraAdPlat = extraAdPlat;
        adAnalyticsInfo.extraAdPosId = extraAdPosId;
        adAnalyticsInfo.extraAdSourceId = extraAdSourceId;

        ChannelAdAnalytics.analytics(adAnalyticsInfo);
    }
}
