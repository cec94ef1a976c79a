/*
 * Wraps a TopOn (AnyThink) splash ad. It inflates a layout with a branding banner into the host
 * container and reports every ad event to ChannelCallbackHelper, the analytics helper and the
 * caller's ISplashAdListener. init builds the ATSplashAd once, choosing between a placement with a
 * fallback ad source (a "v2" JSON config) and a plain placement id. The constructor does not load
 * an ad. showSplashAd either shows a ready ad or starts a load whose success callback shows it.
 * After each dismissal the next ad is preloaded with mIsCache set, so the next showSplashAd call
 * can display it at once.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTATRequestInfo;
import com.anythink.network.ks.KSATRequestInfo;
import com.anythink.network.mintegral.MintegralATRequestInfo;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.ads.topon.utils.TopOnAdUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopOnSplashAd {

    private static final String TAG = TopOnSplashAd.class.getName();
    /**
     * Event tag passed unchanged into every channel callback and analytics record for this
     * instance.
     */
    private String mEventType;
    private ISplashAdListener mListener;
    private FrameLayout splashContainer;
    private Activity mActivity;
    /**
     * 开屏广告
     */
    private ATSplashAd mATSplashAd;
    private RelativeLayout mLogoView;
    private TextView mDesView;
    private TextView mTitleView;
    private ImageView mLogoIconView;
    /**
     * Config format read from the channel ad params; only the value "v2" makes init parse
     * splashPosId as JSON.
     */
    private String paramsVersion;
    /**
     * Placement id used for loading and analytics: the parsed topon_splashId in v2 mode, otherwise
     * the raw splashPosId.
     */
    private String mPosId;
    /**
     * Read by onAdLoaded to decide whether a finished load is shown at once (false) or kept for a
     * later showSplashAd (true); loadSplashAd sets it before each load.
     */
    private boolean mIsCache = false;
    /**
     * Shared by both ATSplashAd constructors in init, so all ad events for this instance run
     * through these callbacks.
     */
    private ATSplashAdListener splashAdListener = new ATSplashAdListener() {

        @Override
        public void onAdLoaded() {
            // The branding banner is hidden as soon as an ad is ready, so it does not stay over
            // the ad area.
            if (null != mLogoView) {
                mLogoView.setVisibility(View.GONE);
            }
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.READY_AD, 0, "load splash ad success.", AdType.SPLASH, mEventType, false);
            // No ATAdInfo exists at load time, so the network name, ad source and network
            // placement fields are sent as empty strings.
            analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.READY_AD, AdType.SPLASH, mEventType, false, mPosId);
            if (null != mListener) {
                mListener.onAdLoaded();
            }
            // A load started from showSplashAd shows the ad immediately, while a preload started
            // from onAdDismiss only leaves the ad ready.
            if (!mIsCache) {
                showSplashAd();
            }

        }

        @Override
        public void onNoAdError(AdError adError) {
            // A failure is only reported; nothing retries, so a failed preload means the next
            // showSplashAd starts a fresh load.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ERROR_AD, 0, "load splash ad failed,code=" + adError.getCode(), AdType.SPLASH, mEventType, false);
            if (null != mListener) {
                mListener.onAdFailed("load splash ad failed,errorMsg="+adError.printStackTrace());
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onAdShow(ATAdInfo atAdInfo) {
            // The network firm id is turned into a readable name by TopOnAdUtils, and that name
            // goes into both the callback message and analytics.
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.SHOW_AD, 0,
                    "splash ad show.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId,
                    AdType.SPLASH, mEventType, false);
            analytics(AdChannel.TOPON_AD, networkName, adsourceId, networkPlacementId, AdCallbackType.SHOW_AD, AdType.SPLASH, mEventType, false, mPosId);
            if (null != mListener) {
                mListener.onAdShow(AdChannel.TOPON_AD);
            }
        }

        @Override
        public void onAdClick(ATAdInfo atAdInfo) {
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG, "adsourceId=" + adsourceId);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLICK_AD, 0,
                    "splash ad click.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId,
                    AdType.SPLASH, mEventType, false);
            analytics(AdChannel.TOPON_AD, networkName, adsourceId, networkPlacementId, AdCallbackType.CLICK_AD, AdType.SPLASH, mEventType, false, mPosId);
            if (null != mListener) {
                mListener.onAdClick();
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onAdDismiss(ATAdInfo atAdInfo) {
            // Unlike show and click, a close sends a channel callback but no analytics record.
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLOSE_AD, 0,
                    "splash ad close.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId,
                    AdType.SPLASH, mEventType, false);
            if (null != mListener) {
                mListener.onAdClose();
            }
            // 预先缓存下一条开屏广告，加载完成后不自动展示
            loadSplashAd(true);
        }
    };



    /**
     * mListener and mEventType are assigned before init because init hands splashAdListener to the
     * ATSplashAd it creates. No load happens here; the first showSplashAd call starts one.
     */
    public TopOnSplashAd(Activity activity, ViewGroup adContainer, String title, String des, String splashPosId,
                         String eventType, ISplashAdListener listener) {
        mEventType = eventType;
        mListener = listener;
        mActivity = activity;
        init(activity, adContainer, title, des, splashPosId);
    }

    private void init(Activity activity, ViewGroup adContainer, String title, String des, String splashPosId) {

        // Layout and view ids are looked up by name in the activity's package, so these resource
        // names must exist in the host app.
        LayoutInflater inflater = LayoutInflater.from(PluginTools.getApplication());
        View view = inflater.inflate(activity.getResources().getIdentifier("ares_topon_layout_splash_2", "layout", activity.getPackageName()), null);
        splashContainer = view.findViewById(activity.getResources().getIdentifier("ares_topon_splash_container", "id", activity.getPackageName()));
        mLogoView = view.findViewById(activity.getResources().getIdentifier("ares_topon_splash_logo_view", "id", activity.getPackageName()));
        if (null != mLogoView) {
            mLogoView.setVisibility(View.VISIBLE);
        }
        mDesView = view.findViewById(activity.getResources().getIdentifier("ares_topon_splash_desc", "id", activity.getPackageName()));
        mTitleView = view.findViewById(activity.getResources().getIdentifier("ares_topon_splash_title", "id", activity.getPackageName()));
        mLogoIconView = view.findViewById(activity.getResources().getIdentifier("ares_topon_splash_logo", "id", activity.getPackageName()));
        // The banner appears only when both title and description are non-empty. Longer text is
        // cut, e.g. a 10-character title "ABCDEFGHIJ" becomes "ABCDEFGH" and a 20-character
        // description keeps its first 13 characters.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(des)) {
            if (title.length() > 8) {
                title = title.substring(0, 8);
            }
            if (des.length() > 13) {
                des = des.substring(0, 13);
            }
            mTitleView.setText(title);
            mDesView.setText(des);
            // A failure to load the app icon is only printed; the title and description still
            // show.
            try {
                PackageManager pm = activity.getPackageManager();
                Drawable logoDrawable = pm.getApplicationIcon(activity.getPackageName());
                if (null != logoDrawable && null != mLogoIconView) {
                    mLogoIconView.setImageDrawable(logoDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLogoView.setVisibility(View.GONE);
        }
        // The inflated view fills the host container, and splashContainer inside it is where
        // showSplashAd renders the ad.
        adContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LogUtils.d(TAG, "[topon current splash config] " + splashPosId);

        // Custom params carry the version under "adSdkVersion", while the default params use
        // "adParamVersion"; default params are read only when custom params are null.
        Map<String, String> adParams = PluginTools.getAdParams(AdChannel.TOPON_AD);
        LogUtils.d(TAG, "[ ad params ] " + adParams);
        if (null != adParams) {
            paramsVersion = adParams.get("adSdkVersion");
        } else {
            adParams = PluginTools.getDefaultAdParams(AdChannel.TOPON_AD);
            if (null != adParams) {
                paramsVersion = adParams.get("adParamVersion");
            }
        }
        LogUtils.d(TAG, "[adParamsVersion]" + paramsVersion);
        if (!TextUtils.isEmpty(paramsVersion) && paramsVersion.equals("v2")) {
            try {
                // The expected v2 shape is a JSON object with topon_splashId, topon_networkId,
                // topon_adSourceId and a network_params object. Any missing key throws and falls
                // through to the plain constructor below.
                JSONObject jsonObject = new JSONObject(splashPosId);
                String placementId = jsonObject.getString("topon_splashId");
                // mPosId is set before the later keys are read, so a config that fails after this
                // point still loads with the parsed placement id instead of the raw JSON.
                mPosId = placementId;
                int networkId = jsonObject.getInt("topon_networkId");
                String adSourceId = jsonObject.getString("topon_adSourceId");
                LogUtils.d(TAG, "topon_splashId = " + placementId + "; topon_networkId = " + networkId + "; topon_adSourceId = " + adSourceId);
                JSONObject mediationJson = jsonObject.getJSONObject("network_params");
                if (!TextUtils.isEmpty(placementId)) {
                    // Returns null when the network id is not one of the handled cases or its keys
                    // are missing; the plain placement is then used.
                    ATMediationRequestInfo mediationRequestInfo = getATMediationRequestInfo(mediationJson, networkId, adSourceId);
                    if (null != mediationRequestInfo) {
                        // 带兜底广告源配置创建开屏广告，超时时间5秒
                        mATSplashAd = new ATSplashAd(activity, placementId, mediationRequestInfo, splashAdListener, 5 * 1000);

                        // 检查开屏默认配置
                        ATSplashAd.checkSplashDefaultConfigList(activity, placementId, null);
                        // Returning here keeps the fallback-source ad from being replaced by the
                        // plain constructor below.
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This is reached on a non-v2 config, on a JSON error, on an empty placement id, or on an
        // unknown network id. mPosId keeps a placement id parsed from a v2 config; otherwise it
        // holds the whole splashPosId as given.
        if (TextUtils.isEmpty(mPosId)) {
            mPosId = splashPosId;
        }
        mATSplashAd = new ATSplashAd(activity, mPosId, splashAdListener);
    }

    /**
     * mIsCache must be assigned before loadAd, since onAdLoaded reads it to decide whether to
     * show. A null ad makes this a no-op, and no callback fires.
     */
    private void loadSplashAd(boolean isCache) {
        mIsCache = isCache;
        if (null != mATSplashAd) {
            LogUtils.d(TAG, "call load splash");
            mATSplashAd.loadAd();
        }
    }

    /**
     * Trace for a first call: the ad is not ready, so loadSplashAd(false) runs, then onAdLoaded
     * calls back here, finds the ad ready and shows it. After a dismissal, the preloaded ad is
     * ready, so the next call shows it directly.
     */
    public void showSplashAd() {
        if (null != mATSplashAd) {
            if (mATSplashAd.isAdReady()) {
                // If either is null the ad stays loaded but unshown, and only a log line records
                // it; the listener is not told.
                if (splashContainer != null && null != mActivity) {
                    LogUtils.d(TAG, "call show");
                    mATSplashAd.show(mActivity, splashContainer);
                } else {
                    LogUtils.d(TAG, "splashContainer or activity is null");
                }
            } else {
                loadSplashAd(false);
            }
        }
    }

    /**
     * Builds the network-specific fallback request for ids 8, 15, 28 and 6 from keys in
     * network_params, tagging each with adSourceId. It returns null when networkId is zero or
     * negative, mediationJson is null, the id is unmatched or a required key is missing.
     */
    private ATMediationRequestInfo getATMediationRequestInfo(JSONObject mediationJson, int networkId, String adSourceId) {
        ATMediationRequestInfo atMediationRequestInfo = null;
        if (networkId > 0 && null != mediationJson) {
            switch (networkId) {
                case 8:
                    try {
                        String gdt_appid = mediationJson.getString("gdt_appId");
                        String gdt_unitId = mediationJson.getString("gdt_unitId");
                        LogUtils.d(TAG, "gdt_appid = " + gdt_appid + "; gdt_unitId = " + gdt_unitId);
                        atMediationRequestInfo = new GDTATRequestInfo(gdt_appid, gdt_unitId);
                        atMediationRequestInfo.setAdSourceId(adSourceId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 15:
                    try {
                        String csj_appId = mediationJson.getString("csj_appId");
                        String csj_slotId = mediationJson.getString("csj_slotId");
                        // Read with org.json getBoolean, which takes a JSON boolean or the strings
                        // "true" or "false"; any other value throws and the case yields null.
                        boolean csj_isTemplate = mediationJson.getBoolean("csj_isTemplate");
                        LogUtils.d(TAG, "csj_appId = " + csj_appId + "; csj_slotId = " + csj_slotId + "; csj_isTemplate = " + csj_isTemplate);
                        atMediationRequestInfo = new TTATRequestInfo(csj_appId, csj_slotId, csj_isTemplate);
                        atMediationRequestInfo.setAdSourceId(adSourceId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 28:
                    try {
                        String ks_appId = mediationJson.getString("ks_appId");
                        String ks_positionId = mediationJson.getString("ks_positionId");
                        LogUtils.d(TAG, "ks_appId = " + ks_appId + "; ks_positionId = " + ks_positionId);
                        atMediationRequestInfo = new KSATRequestInfo(ks_appId, ks_positionId);
                        atMediationRequestInfo.setAdSourceId(adSourceId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        String min_appid = mediationJson.getString("min_appId");
                        String min_appkey = mediationJson.getString("min_appkey");
                        String min_placement_id = mediationJson.getString("min_placementId");
                        String min_unitid = mediationJson.getString("min_unitId");
                        // All four Mintegral keys are required; a missing one skips the
                        // constructor, so the method returns null.
                        LogUtils.d(TAG, "min_appid = " + min_appid + "; min_appkey = " + min_appkey + "; min_placement_id = " + min_placement_id + "; min_unitid" + min_unitid);
                        atMediationRequestInfo = new MintegralATRequestInfo(min_appid, min_appkey,
                                min_placement_id, min_unitid);
                        atMediationRequestInfo.setAdSourceId(adSourceId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return atMediationRequestInfo;
    }

    /**
     * Packs one event into an AdAnalyticsInfo and hands it to ChannelAdAnalytics. The network name
     * fills both detail and extraAdPlat, and isReward is always false from this class's callers.
     */
    private void analytics(AdChannel adChannel, String networkName, String adsourceId, String networkPlacementId, AdCallbackType callbackType,
                           AdType adType, String eventType, boolean isReward, String posId) {
        AdAnalyticsInfo eventDetail = new AdAnalyticsInfo();
        eventDetail.adChannel = adChannel;
        eventDetail.callbackType = callbackType;
        eventDetail.adType = adType;
        eventDetail.eventType = eventType;
        eventDetail.isReward = isReward;
        eventDetail.posId = posId ;
        eventDetail.detail = networkName;
        eventDetail.extraAdPlat = networkName;
        eventDetail.extraAdPosId = adsourceId;
        eventDetail.extraAdSourceId = networkPlacementId;
        ChannelAdAnalytics.analytics(eventDetail);
    }

}
