/*
 * Shows a single TopOn native ad as a full-screen interstitial inside a dialog. The class loads
 * the ad with ATNative, lays it out itself as the ad's renderer, and adds its own close button.
 * loadAd(bCache) is the one entry point: with no ad it starts a request, and with an ad in show
 * mode it shows it. The load listener calls loadAd again, so a show asked for before loading
 * finished happens once the ad arrives. The flags mOnLoading, mShowing and mCache gate requests
 * and shows, and timed handler messages reset two of them. A close or click dismisses the dialog,
 * destroys the ad and starts a preload that only caches.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.zeus.ads.api.interstitial.IInterstitialAd;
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
 * Plays three roles for the ad network: a dismiss listener for its own dialog, the renderer that
 * builds the ad's views (createView, then renderAdView), and the host's IInterstitialAd.
 */
public class TopOnNativeInterstitialAd implements DialogInterface.OnDismissListener, ATNativeAdRenderer<CustomNativeAd>, IInterstitialAd {
    private static final String TAG = TopOnNativeInterstitialAd.class.getName();
    /**
     * Handler message codes; SHOWING_TIMEOUT is derived as 1 + 1 = 2, so the two codes never
     * collide.
     */
    private static final int LOADING_TIMEOUT = 1;
    private static final int SHOWING_TIMEOUT = LOADING_TIMEOUT + 1;
    /**
     * Close button edge in dp; dip2px converts it, e.g. 28 dp becomes 56 px at density 2.
     */
    private static final int CLOSE_BUTTON_SIZE = 28;

    private Activity mActivity;
    private String mPosId;
    private String mEventType;
    private boolean mIsReward;
    /**
     * Set only when the network reports an impression, not when show() runs. It is cleared by
     * hideNativeAd, destroyAd, or the SHOWING_TIMEOUT message once the dialog is gone.
     */
    private boolean mShowing = false;
    /**
     * Written by createView for the current ad and read by addCloseButton, where type 8 places an
     * in-ad button inside the item layout.
     */
    private int mNetworkType;
    /**
     * false means show the ad as soon as it is ready; true means only keep it loaded.
     */
    private boolean mCache = false;
    /**
     * True from the moment a request is made until the load result arrives or the 8-second
     * LOADING_TIMEOUT fires, so only one request is in flight at a time.
     */
    private boolean mOnLoading = false;

    /**
     * Root of the dialog content; it holds mRelativeLayout, which holds mInnerContainer, where
     * each ATNativeAdView is placed.
     */
    private FrameLayout mAdView;
    private RelativeLayout mRelativeLayout;
    /**
     * Item layout returned by createView and reused for every ad, so renderAdView must reset its
     * children each time.
     */
    private View mNativeAdView;
    private RelativeLayout mAdViewRelativeLayout;
    private final int mAdRelativeLayoutResId;
    private final int mInnerContainerResId;
    private FrameLayout mInnerContainer;
    private int mNormalCloseBtnResId;
    private int mSpecialCloseBtnResId;
    /**
     * Close button outside the ad area, attached to mRelativeLayout; mCloseBtnView is the in-ad
     * variant.
     */
    private ImageView mCloseAdBtn;
    private ImageView mCloseBtnView;

    private ATNative mATNativeLoader;
    private NativeAd mNativeAd;
    private TopOnNativeInterstitialAdDialog mAdDialog;
    /**
     * Views the ad network makes clickable. renderAdView refills this list and show() passes it to
     * prepare(); an express ad leaves it empty.
     */
    List<View> mClickView = new ArrayList<>();
    private ATNativeDislikeListener mATNativeDislikeListener = new ATNativeDislikeListener() {
        @Override
        public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo entity) {
            if (mNativeAd != null) {
                mNativeAd.clear(atNativeAdView); //释放资源
                // When the ad was on screen, hideNativeAd also reports the close, destroys the ad
                // and preloads the next one.
                hideNativeAd();
            }
        }
    };
    private ATNativeEventListener atNativeEventListener = new ATNativeEventListener() {
        @Override
        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo entity) {
            String network = TopOnAdUtils.getNetWorkName(entity.getNetworkFirmId());
            String networkPlacementId = entity.getNetworkPlacementId();
            String adsourceId = entity.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);
            // Only here does mShowing become true, so a show() whose impression is never reported
            // leaves the flag false.
            mShowing = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD,
                    AdCallbackType.SHOW_AD,
                    0,
                    "native interstitial ad show " + "\n networkName = " + network + ",networkPlacementId=" + networkPlacementId,
                    AdType.INTERSTITIAL,
                    mEventType,
                    mIsReward);
            analytics(AdChannel.TOPON_AD, network, adsourceId, networkPlacementId, AdCallbackType.SHOW_AD, AdType.NATIVE_INTERSTITIAL, mEventType, mIsReward,mPosId);
        }

        @Override
        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo entity) {
            String network = TopOnAdUtils.getNetWorkName(entity.getNetworkFirmId());
            String networkPlacementId = entity.getNetworkPlacementId();
            String adsourceId = entity.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);
            // Hiding before reporting the click dismisses the dialog and, when an impression was
            // seen, destroys this ad and starts a cache-only load.
            hideNativeAd();
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD,
                    AdCallbackType.CLICK_AD,
                    0,
                    "native interstitial ad click," + "network = " + network + ",networkPlacementId=" + networkPlacementId,
                    AdType.INTERSTITIAL,
                    mEventType,
                    mIsReward);
            analytics(AdChannel.TOPON_AD, network, adsourceId, networkPlacementId, AdCallbackType.CLICK_AD, AdType.NATIVE_INTERSTITIAL, mEventType, mIsReward,mPosId);
        }

        @Override
        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
            // Video start reuses SHOW_AD for the host callback but sends no analytics event,
            // unlike onAdImpressed.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD,
                    AdCallbackType.SHOW_AD,
                    0,
                    "native interstitial vedio ad start ",
                    AdType.INTERSTITIAL,
                    mEventType,
                    mIsReward);
        }

        @Override
        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD,
                    AdCallbackType.PLAY_FINISH,
                    0,
                    "native interstitial vedio ad end ",
                    AdType.INTERSTITIAL,
                    mEventType,
                    mIsReward);
        }

        @Override
        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {

        }
    };
    /**
     * Bound to the main looper, so the timeout messages change the flags on the UI thread.
     */
    private Handler mHandler;

    /**
     * Resources are found by name with getIdentifier at run time, so the host app must ship
     * layouts, ids and drawables with exactly these names.
     */
    public TopOnNativeInterstitialAd(Activity activity, String nativeAdPosId) {
        mActivity = activity;
        mPosId = nativeAdPosId;
        String layoutName = "ares_topon_layout_native_interstitial";
        int layoutId = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
        // Inflated with no parent, so the view gets its layout params only when initDialog adds it
        // to the dialog.
        mAdView = (FrameLayout) LayoutInflater.from(activity).inflate(layoutId, null, false);
        int relativeLayoutId = activity.getResources().getIdentifier("ares_topon_native_interstitial_relativeLayout", "id", activity.getPackageName());
        mRelativeLayout = mAdView.findViewById(relativeLayoutId); //整个广告信息
        layoutId = activity.getResources().getIdentifier("ares_topon_layout_native_interstitial_item", "layout", activity.getPackageName());
        mNativeAdView = LayoutInflater.from(activity).inflate(layoutId, null, false);
        layoutId = activity.getResources().getIdentifier("ares_topon_native_interstitial_view", "id", activity.getPackageName());
        mAdViewRelativeLayout = mNativeAdView.findViewById(layoutId);
        mAdRelativeLayoutResId = activity.getResources().getIdentifier("ares_topon_native_interstitial_ad_content_container", "id", activity.getPackageName());
        mInnerContainerResId = activity.getResources().getIdentifier("ares_topon_native_interstitial_container", "id", activity.getPackageName());
        mInnerContainer = mAdView.findViewById(mInnerContainerResId);
        mNormalCloseBtnResId = activity.getResources().getIdentifier("ares_topon_native_ad_close", "drawable", activity.getPackageName());
        mSpecialCloseBtnResId = activity.getResources().getIdentifier("ares_topon_native_ad_close_special", "drawable", activity.getPackageName());
        // The outer close button is built in code rather than taken from a layout, so
        // addCloseButton can attach it where it needs to.
        mCloseAdBtn = new ImageView(activity);
        mCloseAdBtn.setImageResource(mNormalCloseBtnResId);
        mCloseAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //关闭按钮
                LogUtils.d(TAG, "native interstitial is showing : " + mShowing);
                // Closes only while the dialog is up; if the dialog is gone, a late tap has no
                // effect.
                if (mAdDialog.isShowing()) {
                    hideNativeAd();
                }
            }
        });
        mCloseBtnView = new ImageView(activity);
        mCloseBtnView.setImageResource(mNormalCloseBtnResId);
        // The two buttons start hidden and are not yet attached; show() attaches one and makes it
        // visible later.
        hideCloseBtn();
        // The dialog is built before the loader and the handler. init only creates the loader and
        // does not start a request, so the handler being null at this point is harmless.
        initDialog(activity, mAdView);
        init(activity, nativeAdPosId);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A load callback that never arrives would otherwise leave mOnLoading set and
                // block every later request.
                if (msg.what == LOADING_TIMEOUT) {
                    mOnLoading = false;
                } else if (msg.what == SHOWING_TIMEOUT && (mAdDialog == null || !mAdDialog.isShowing())) {
                    // This clears a mShowing flag that stayed set, for example when no close was
                    // reported, so a later loadAd() can show again. An ad still on screen keeps it.
                    mShowing = false;
                }

            }
        };
    }

    /**
     * Dismissing the dialog by itself neither reports a close nor clears mShowing; only
     * hideNativeAd does that, and SHOWING_TIMEOUT covers a flag left set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private void initDialog(Activity activity, FrameLayout adView) {
        if (adView != null) {
            mAdDialog = new TopOnNativeInterstitialAdDialog(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // The content fills the dialog and is centred, so mRelativeLayout decides where the ad
            // sits on screen.
            mAdDialog.addContentView(adView, layoutParams);
            mAdDialog.setOnDismissListener(this);
        }
    }

    /**
     * Creates the loader once per instance; each later request reuses it through makeAdRequest in
     * loadAd.
     */
    private void init(final Activity activity, String nativePosId) {
        mATNativeLoader = new ATNative(activity, nativePosId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // The placement loaded, but getNativeAd() can still return null. If it does, the
                // request is made again.
                mOnLoading = false;
                if (mATNativeLoader != null) {
                    NativeAd nativeAd = mATNativeLoader.getNativeAd();
                    if (nativeAd != null) {
                        mNativeAd = nativeAd;
                        // Listeners are set on each newly loaded ad, so impressions, clicks and
                        // closes of that ad reach this object.
                        mNativeAd.setDislikeCallbackListener(mATNativeDislikeListener);
                        mNativeAd.setNativeEventListener(atNativeEventListener);
                        // The lifecycle callbacks read mNativeAd when they run, so they act on
                        // whichever ad is current at that moment, or do nothing once it is null.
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
                                    mNativeAd.onResume(); //进入程序前台显示广告时，调用Resume回调
                                }
                            }

                            @Override
                            public void onDestroy() {
                                if (mNativeAd != null) {
                                    mNativeAd.destory(); //页面销毁时销毁广告
                                }
                            }
                        });
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD,
                                AdCallbackType.READY_AD,
                                0,
                                "load native interstitial ad success.",
                                AdType.INTERSTITIAL,
                                mEventType,
                                mIsReward);
                        //广告准备完成回调
                        analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.READY_AD, AdType.NATIVE_INTERSTITIAL, null, false,mPosId);
                        // In show mode this re-enters loadAd(false). With mNativeAd now set and no
                        // ad on screen, that leads to show().
                        if (!mCache) {
                            loadAd();
                        }
                    }else {
                        LogUtils.e(TAG,"this placement no cache!");
                        // The reload keeps the previous show-or-cache intent.
                        loadAd(mCache); //预加载
                    }
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // No retry is made here. mNativeAd is null afterwards, so the next loadAd or
                // hasInterstitialAd call requests again.
                mOnLoading = false;
                //广告加载失败回调
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD,
                        AdCallbackType.ERROR_AD,
                        0,
                        "load native interstitial ad failed," + "errorMsg=" + adError.printStackTrace(),
                        AdType.INTERSTITIAL,
                        mEventType,
                        mIsReward);
                mNativeAd = null;
            }
        });
    }

    /**
     * Kept until changed and sent with every later host callback, including those from ads loaded
     * earlier.
     */
    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    /**
     * Polling has a side effect: a false answer also starts a cache-only load, unless one is
     * already running.
     */
    public boolean hasInterstitialAd() {
        boolean ret = false;
        if (mATNativeLoader != null && mNativeAd != null) {
            LogUtils.d(TAG, "[hasNativeInterstitialAd] true");
            ret = true;
        } else {
            LogUtils.d(TAG, "[hasNativeInterstitialAd] false");
            ret = false;
            loadAd(true);
        }
        return ret;
    }

    public void loadAd() {
        loadAd(false);
    }

    /**
     * Same as loadAd(): show now if an ad is cached, otherwise load and show on arrival.
     */
    public void showIntersAd() {
        loadAd();
    }

    public void loadAd(boolean bCache) { //如果没有加载就加载,如果已经加载并且需要展示的话就展示
        // A cache-only call while a request is loading keeps the mode of that request.
        if (!bCache || !mOnLoading) {
            mCache = bCache;
        }
        // With a cached ad and bCache true nothing happens, because the ad is already loaded.
        if (mATNativeLoader != null) {
            if (mNativeAd != null) {  //有广告
                if (!bCache) {
                    // A show requested while one is on screen is dropped rather than queued. The
                    // 5-second SHOWING_TIMEOUT only resets the flag, once the ad is off screen; it
                    // does not retry the show.
                    if (mShowing) {
                        if (mHandler != null) {
                            // Each dropped show posts another delayed message without removing
                            // earlier ones, so several resets may be queued.
                            mHandler.sendEmptyMessageDelayed(SHOWING_TIMEOUT, 5 * 1000);
                        }
                        LogUtils.e(TAG, "native interstitial  is showing,can not show another ad now!");
                    } else {
                        show();
                    }
                }
            } else {
                if (mOnLoading) {
                    LogUtils.d(TAG, "native interstitial is loading,can not load another ad now!");
                } else {
                    // The flag is set before the request so that a call made in between is turned
                    // away.
                    mOnLoading = true;
                    ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD,
                            AdCallbackType.REQUEST_AD,
                            0,
                            "native interstitial ad request.",
                            AdType.INTERSTITIAL,
                            mEventType,
                            mIsReward);
                    LogUtils.d(TAG, "[topon current native interstitial id] " + mPosId);
                    analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.REQUEST_AD, AdType.NATIVE_INTERSTITIAL, null, false,mPosId);
                    Map<String, Object> localParams = new HashMap<>();
                    //传入view的宽高
                    localParams.put("key_width", DimensUtils.dip2px(mActivity, 350));
                    localParams.put("key_height", DimensUtils.dip2px(mActivity, 251));
                    //设置请求参数
                    mATNativeLoader.setLocalExtra(localParams);
                    mATNativeLoader.makeAdRequest(); //广告加载
                    if (mHandler != null) {
                        // Removing the older message first leaves a single 8-second timer per
                        // request.
                        mHandler.removeMessages(LOADING_TIMEOUT);
                        mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8 * 1000); //8秒后重置加载状态
                    }
                }
            }
        }
    }

    /**
     * A new ATNativeAdView is built on each call, and the previous one is cleared out of
     * mInnerContainer.
     */
    private void show() {
        final ATNativeAdView atNativeAdView = new ATNativeAdView(mActivity);
        if (mInnerContainer == null || mNativeAdView == null || mNativeAd == null) return;

        mInnerContainer.removeAllViews();
        mInnerContainer.setVisibility(View.GONE);
        // This object is the renderer, and its renderAdView may destroy a non-express ad that has
        // no main image and set mNativeAd to null.
        mNativeAd.renderAdView(atNativeAdView, this);
        // rendering may have dropped the ad.
        if (mNativeAd == null) return;
        atNativeAdView.setVisibility(View.VISIBLE);
        // Binds the ad's click and impression tracking to the views that renderAdView collected.
        mNativeAd.prepare(atNativeAdView, mClickView, null);
        if (atNativeAdView.getParent() != null) {
            ((ViewGroup) atNativeAdView.getParent()).removeView(atNativeAdView); //防止此view已经绑定过
        }
        mInnerContainer.addView(atNativeAdView);
        mInnerContainer.setVisibility(View.VISIBLE);
        if (mCloseAdBtn != null) { //添加关闭按钮
            // Position 3 puts the outer button in the container's top-right corner. It becomes
            // visible through a post with a delay of 500, and the dialog opens only while the
            // button still exists.
            addCloseButton(3, false, false);
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    // destroyAd() may have released the buttons in the meantime.
                    if (mCloseAdBtn != null) showCloseButton(false);
                }
            }, 500);
            if (mAdDialog != null && !mAdDialog.isShowing()) {
                mAdDialog.show();
            }
        }
    }

    @Override
    public View createView(Context context, int networkType) {
        mNetworkType = networkType;
        if (mNativeAdView.getParent() != null) {
            ((ViewGroup) mNativeAdView.getParent()).removeView(mNativeAdView); //防止此view已经绑定过
        }
        return mNativeAdView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        // Cleared first so that views bound for the previous ad are not handed to prepare() again.
        mClickView.clear();
        TextView nativeAdTitle = mNativeAdView.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_interstitial_ad_title", "id", mActivity.getPackageName()));
        TextView nativeAdText = mNativeAdView.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_interstitial_ad_desc", "id", mActivity.getPackageName()));
        Button nativeAdButton = mNativeAdView.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_interstitial_ad_install_btn", "id", mActivity.getPackageName()));
        FrameLayout contentImageArea = mNativeAdView.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_interstitial_ad_content_image_area", "id", mActivity.getPackageName()));
        FrameLayout iconImageArea = mNativeAdView.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_interstitial_ad_image", "id", mActivity.getPackageName()));
        ATNativeImageView ad_logo = mNativeAdView.findViewById(mActivity.getResources().getIdentifier("ares_topon_native_interstitial_ad_logo", "id", mActivity.getPackageName()));

        // Text, images and visibility are reset because an earlier express ad may have hidden
        // these shared views.
        nativeAdTitle.setText("");
        nativeAdText.setText("");
        nativeAdButton.setText("");
        nativeAdTitle.setText("");
        contentImageArea.removeAllViews();
        iconImageArea.removeAllViews();
        nativeAdTitle.setVisibility(View.VISIBLE);
        nativeAdText.setVisibility(View.VISIBLE);
        nativeAdButton.setVisibility(View.VISIBLE);
        ad_logo.setVisibility(View.VISIBLE);
        iconImageArea.setVisibility(View.VISIBLE);

        ATNativeImageView iconImageView = new ATNativeImageView(mActivity); //adSource的icon
        iconImageArea.addView(iconImageView);
        iconImageView.setImage(ad.getIconImageUrl());
        //贴上icon，title,desc,click
        if (!TextUtils.isEmpty(ad.getAdChoiceIconUrl())) ad_logo.setImage(ad.getAdChoiceIconUrl()); //adSource的logo
        // The media view holds video or a large image; it is detached first because it may still
        // sit in an earlier parent.
        View mainView = ad.getAdMediaView(null);
        if (mainView != null) { //原生模版视频or大图
            if (mainView.getParent() != null) {
                ((ViewGroup) mainView.getParent()).removeView(mainView);
            }
            // An express ad draws its own content. The native elements are hidden, the media is
            // shown 300 dp tall, and the early return leaves mClickView empty.
            if (ad.isNativeExpress()) {
                LogUtils.d(TAG, "isNativeExpress");
                nativeAdTitle.setVisibility(View.GONE);
                nativeAdText.setVisibility(View.GONE);
                nativeAdButton.setVisibility(View.GONE);
                ad_logo.setVisibility(View.GONE);
                iconImageArea.setVisibility(View.GONE);
                contentImageArea.addView(mainView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DimensUtils.dip2px(mActivity, 300))); //dynamic set your own size to show ad.
                return;
            }
        }

        ATNativeImageView mainImageView = new ATNativeImageView(mActivity); //adSource的大图
        String urlString = ad.getMainImageUrl();
        LogUtils.d(TAG,"MainImageUrl = " + urlString);
        // A non-express ad with no main image is treated as a failed request. The ad is destroyed
        // and dropped, so the next call loads another.
        if (TextUtils.isEmpty(urlString)) {
            LogUtils.e(TAG, "request native ad error");
            mNativeAd.destory();
            mNativeAd = null;
            return;
        } else {
            mainImageView.setImage(ad.getMainImageUrl());
        }
        // FIT_XY stretches the image to fill the content area without keeping its aspect ratio.
        mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainImageView.setLayoutParams(layoutParams);
        contentImageArea.addView(mainImageView, layoutParams);

        nativeAdTitle.setText(ad.getTitle());
        nativeAdText.setText(ad.getDescriptionText());
        nativeAdButton.setText(ad.getCallToActionText());

        // The whole item view is registered, so a tap anywhere on it counts as an ad click.
        mClickView.add(mNativeAdView);
    }

    /**
     * Exactly one of the two buttons is visible afterwards: true picks the in-ad button, false the
     * outer one.
     */
    private void showCloseButton(boolean isCloseBtnClick) {
        if (isCloseBtnClick) {  //广告区域内的关闭按钮
            mCloseBtnView.setVisibility(View.VISIBLE);
            mCloseAdBtn.setVisibility(View.GONE);
        } else {  //广告区域外的关闭按钮
            mCloseAdBtn.setVisibility(View.VISIBLE);
            mCloseBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * Places one of the two close buttons around the ad. pos chooses the corner, isCloseBtnClick
     * chooses in-ad or outer, and randomImageSize chooses the special drawable. Both buttons are
     * always detached first, since a view with a parent cannot be added again.
     */
    private void addCloseButton(int pos, boolean isCloseBtnClick, boolean randomImageSize) {
        ViewGroup parent = (ViewGroup) mCloseAdBtn.getParent();
        if (parent != null) {
            parent.removeView(mCloseAdBtn);  //先移除一下
        }
        parent = (ViewGroup) mCloseBtnView.getParent();
        if (parent != null) {
            parent.removeView(mCloseBtnView);  //先移除一下
        }
        if (randomImageSize) {  //设置special button resource
            mCloseBtnView.setImageResource(mSpecialCloseBtnResId);
            mCloseAdBtn.setImageResource(mSpecialCloseBtnResId);
        } else { //设置normal button resource
            mCloseBtnView.setImageResource(mNormalCloseBtnResId);
            mCloseAdBtn.setImageResource(mNormalCloseBtnResId);
        }
        if (isCloseBtnClick) { //如果是在广告的区域内的关闭按钮
            final Context context = mCloseBtnView.getContext();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE),
                    DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE));
            // Example: with a 28 dp button, ABOVE combined with a bottom margin of -28 dp and a
            // side margin of -28 dp brings the button down onto the target's top corner inside its
            // bounds.
            if (mNetworkType == 8) { //需要在mAdViewRelativeLayout添加button
                if (pos == 0 || pos == 2) {
                    layoutParams.addRule(RelativeLayout.ABOVE, mAdRelativeLayoutResId);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, mAdRelativeLayoutResId);
                    layoutParams.rightMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                    layoutParams.bottomMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                } else {
                    layoutParams.addRule(RelativeLayout.ABOVE, mAdRelativeLayoutResId);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, mAdRelativeLayoutResId);
                    layoutParams.leftMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                    layoutParams.bottomMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                }
                // For network type 8 the button sits in the item layout next to the ad content
                // container, not in the dialog layout.
                mAdViewRelativeLayout.addView(mCloseBtnView, layoutParams);

            } else { //需要在mAdView中添加button
                if (pos == 0 || pos == 2) {
                    layoutParams.addRule(RelativeLayout.ABOVE, mInnerContainerResId);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, mInnerContainerResId);
                    layoutParams.rightMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                    layoutParams.bottomMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                } else {
                    layoutParams.addRule(RelativeLayout.ABOVE, mInnerContainerResId);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, mInnerContainerResId);
                    layoutParams.leftMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                    layoutParams.bottomMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                }
                mRelativeLayout.addView(mCloseBtnView, layoutParams);
            }
        } else { //如果是整个广告区域外的关闭按钮---->adView
            final Context context = mCloseAdBtn.getContext();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE),
                    DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE));
            // Outer positions: 0 is top-left, 7 dp above the container; 2 is top-left inside its
            // corner; 3 is top-right inside its corner; any other value is top-right, 7 dp above.
            if (pos == 0) {
                layoutParams.addRule(RelativeLayout.ABOVE, mInnerContainerResId);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, mInnerContainerResId);
                layoutParams.bottomMargin = DimensUtils.dip2px(context, 7);
            } else if (pos == 2) {
                layoutParams.addRule(RelativeLayout.ABOVE, mInnerContainerResId);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, mInnerContainerResId);
                layoutParams.bottomMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
            } else if (pos == 3) { //右上
                layoutParams.addRule(RelativeLayout.ABOVE, mInnerContainerResId);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mInnerContainerResId);
                layoutParams.bottomMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
            } else {
                layoutParams.addRule(RelativeLayout.ABOVE, mInnerContainerResId);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mInnerContainerResId);
                layoutParams.bottomMargin = DimensUtils.dip2px(context, 7);
            }
            mRelativeLayout.addView(mCloseAdBtn, layoutParams);
        }
    }

    /**
     * 销毁广告
     */
    public void destroyAd() {
        // Hides first, while the views and dialog still exist, so the dialog is dismissed and any
        // close is reported before the references are dropped.
        hideNativeAd();
        if (mNativeAd != null) {
            mNativeAd.destory();
            mNativeAd = null;
        }
        if (mNativeAdView != null) {
            mNativeAdView.setVisibility(View.GONE);
            mNativeAdView = null;
        }

        if (mRelativeLayout != null) {
            mRelativeLayout = null;
        }
        if (mCloseBtnView != null) {
            mCloseBtnView = null;
        }
        if (mCloseAdBtn != null) {
            mCloseAdBtn = null;
        }
        if(mClickView.size() > 0) {
            mClickView.clear();
        }
        if (mAdView != null) {
            mAdView.removeAllViews();
            mAdView = null;
        }
        // The dialog is dismissed and cancelled before its reference is released.
        if (mAdDialog != null) {
            mAdDialog.dismiss();
            mAdDialog.cancel();
            mAdDialog = null;
        }
        // Both flags are reset so that neither a show in progress nor a pending request blocks
        // later calls; mActivity is then released.
        mShowing = false;
        mOnLoading = false;
        mActivity = null;
    }

    //隐藏广告
    private void hideNativeAd() {
        if (mInnerContainer != null) {
            mInnerContainer.setVisibility(View.GONE);
        }
        if (mAdDialog != null && mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }
        hideCloseBtn();
        if (mShowing) {
            mShowing = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD,
                    AdCallbackType.CLOSE_AD,
                    0,
                    "native interstitial ad close.",
                    AdType.INTERSTITIAL,
                    mEventType,
                    mIsReward);
            if (mNativeAd != null) {
                mNativeAd.destory();
                mNativeAd = null;
            }
            // Cache mode, so the next ad is loaded and held rather than shown right away.
            loadAd(true); //预加载
        }
    }

    /**
     * Null checks are needed because destroyAd drops both buttons.
     */
    private void hideCloseBtn() {
        if (mCloseAdBtn != null) {
            mCloseAdBtn.setVisibility(View.GONE);
        }
        if (mCloseBtnView != null) {
            mCloseBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * 埋点
     * @param adChannel 广告渠道
     * @param extraAdPlat 额外广告平台参数
     * @param extraPosId 额外的广告位
     * @param adType 广告类型
     * @param eventType 事件类型
     * @param isReward 是否是激励事件
     */
    private void analytics(AdChannel adChannel, String extraAdPlat, String extraPosId,String net_PlacementId, AdCallbackType callbackType, AdType adType, String eventType, boolean isReward,String posId) {
        AdAnalyticsInfo analyticsInfo = new AdAnalyticsInfo();
        analyticsInfo.adChannel = adChannel;
        analyticsInfo.callbackType = callbackType;
        analyticsInfo.adType = adType;
        analyticsInfo.eventType = eventType;
        analyticsInfo.isReward = isReward;
        analyticsInfo.posId = posId;
        analyticsInfo.detail = extraAdPlat;
        analyticsInfo.extraAdPlat = extraAdPlat;
        analyticsInfo.extraAdPosId = extraPosId;
        analyticsInfo.extraAdSourceId = net_PlacementId;
        ChannelAdAnalytics.analytics(analyticsInfo);
    }
}
