/*
 * Adapts the TopOn (ATSDK) ad SDK to the plugin interface. It reports its platform, lists the ad
 * types it supports, and creates an ad object for a given placement id. init only records the
 * context and the "adAppId" parameter. The SDK itself is started by initTopOnAdSdk, either at once
 * if the privacy policy is already agreed or later through the onPrivacyPolicyAgree callback. The
 * mInit flag is the shared state: it makes start-up run once and gates every getter except
 * getBannerAd, which return null until it is set.
 */
package com.zeus.ads.topon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.DeviceInfoCallback;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PersonalizedSwitchListener;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.ad.TopOnInterstitialAd;
import com.zeus.sdk.ad.TopOnInterstitialVideoAd;
import com.zeus.sdk.ad.TopOnNativeAd;
import com.zeus.sdk.ad.TopOnNativeInterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToponAd extends IAdPluginAdapter implements PrivatePolicyCallback
        , PersonalizedSwitchListener {
    private static final String TAG = ToponAd.class.getName();
    private Context mContext;
    /**
     * Raw "adAppId" value in the form appId|appKey. It is kept so it can be replayed when consent
     * arrives later, and is null if the parameter was absent.
     */
    private String mInitParams;
    /**
     * Set only after ATSDK.init has run. It stops repeated initialization and is checked by every
     * ad getter except getBannerAd.
     */
    private boolean mInit;

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.TOPON_AD;
    }

    @Override
    public void init(Context context, Map<String, String> adParam) {
        LogUtils.i(TAG, "[topon ad plugin init] version=v4.0.0");
        LogUtils.i(TAG, "[topon ad sdk init] version=" + ATSDK.getSDKVersionName());
        mContext = context;
        // Stored rather than used at once, because the SDK may not start before privacy consent is
        // given.
        this.mInitParams = adParam.get("adAppId");
        // Without prior consent nothing starts here; the SDK waits for the onPrivacyPolicyAgree
        // callback.
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            onPrivacyPolicyAgree();
        }
    }

    @Override
    public void onPrivacyPolicyAgree() {
        // Can be reached several times: from init, from the consent callback and from every
        // getSplashAd call. initTopOnAdSdk does nothing once mInit is set.
        initTopOnAdSdk(mContext, mInitParams);
    }

    /**
     * topon 广告sdk初始化
     *
     * @param appInfo 格式 appId|appKey
     */
    private void initTopOnAdSdk(Context context, String appInfo) {
        // Every failure path below leaves mInit false, so a later call retries with the same
        // stored string.
        if (!mInit) {
            if (!TextUtils.isEmpty(appInfo)) {
                // Splits on a literal pipe. "abc|xyz" gives ["abc","xyz"], but "abc|" gives only
                // ["abc"] because trailing empty strings are dropped, so it fails the length
                // check. "|xyz" passes the length check and is rejected by the empty check below.
                // Segments after the second are ignored.
                String[] appInfos = appInfo.split("\\|");
                if (appInfos.length > 1) {
                    // 解析 adAppId 字段
                    String adAppId = appInfos[0];
                    String adAppKey = appInfos[1];
                    LogUtils.d(TAG, "[topon params] AppId=" + adAppId);
                    String subChannel = ZeusSDK.getInstance().getChannelNameTag();
                    String channel = ZeusSDK.getInstance().getChannelName();
                    // Channel data is applied only when both values are non-empty; otherwise the
                    // SDK starts without channel or segment settings.
                    if (!TextUtils.isEmpty(subChannel) && !TextUtils.isEmpty(channel)) {
                        LogUtils.d(TAG, "topon init channel = " + channel + "\nsubChannel = " + subChannel);
                        Map<String, Object> customMap = new HashMap<>();
                        customMap.put("segmentChannel", subChannel);
                        ATSDK.initCustomMap(customMap);
                        ATSDK.setChannel(channel);
                        ATSDK.setSubChannel(subChannel);
                    }
                    if (!TextUtils.isEmpty(adAppId) && !TextUtils.isEmpty(adAppKey)) {
                        //由于Android 9.0后禁止多进程访问同一个数据目录，导致多进程webview无法使用，因此添加一下配置
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // Only a secondary process gets a suffix; the main process is
                            // recognised because its name equals the package name. The suffix must
                            // be set before any WebView is created in that process.
                            String procName = AppUtils.getProcessName(context);
                            if (!context.getPackageName().equals(procName)) {
                                WebView.setDataDirectorySuffix(procName);
                            }
                        }
                        //启用网络调试日志
                        ATSDK.setNetworkLogDebug(ZeusSDK.getInstance().isDebugMode());
                        // The device info is only written to the debug log.
                        ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {
                            @Override
                            public void deviceInfo(String devicesInfo) {
                                LogUtils.d(TAG, "[topon device info] " + devicesInfo);
                            }
                        });
                        //SDK初始化接口
                        ATSDK.init(context, adAppId, adAppKey);
                        // The exclusion list is built from the installed packages after init; see
                        // getPackageList.
                        ATSDK.setExcludePackageList(getPackageList(context));
                        mInit = true;
                    } else {
                        LogUtils.e(TAG, "[topon params error] AppId字段格式错误，AppId或者AppKey为空");
                    }
                } else {
                    LogUtils.e(TAG, "[topon params error] AppId字段格式错误，AppId字段格式为： 'AppId|AppKey'");
                }
            } else {
                LogUtils.e(TAG, "[topon params error] AppId字段为空");
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isSupport(AdType adType) {
        // Any type not listed here returns false.
        return (adType == AdType.SPLASH
                || adType == AdType.BANNER
                || adType == AdType.INTERSTITIAL
                || adType == AdType.NATIVE_INTERSTITIAL
                || adType == AdType.NATIVE
                || adType == AdType.VIDEO
                || adType == AdType.FULLSCREEN_VIDEO);
    }

    @Override
    public IBannerAd getBannerAd(Activity activity, String adPosId) {
        LogUtils.d(TAG, "[getBannerAd] " + "activity=" + activity + ",posId=" + adPosId);
        // No mInit check here, unlike the other getters. The returned banner does nothing until
        // show, which creates and loads the view.
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new ToponBannerAd(activity, adPosId);
    }

    @Override
    public ISplashAd getSplashAd(Activity activity, String adPosId, String title,
                                 String desc, String scene) {
        LogUtils.d(TAG, "[getSplashAd] " + "activity=" + activity + ",posId=" + adPosId
                + ",title=" + title + ",desc=" + desc + ",scene=" + scene);
        // Splash is the only getter that attempts initialization itself before checking mInit,
        // once the privacy policy is agreed.
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            onPrivacyPolicyAgree();
        }
        if (!mInit) {
            LogUtils.e(TAG, "[topon ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        // The activity is only validated; it is not passed to the splash object.
        return new ToponSplashAd(adPosId, title, desc);
    }

    @Override
    public IInterstitialAd getInterstitialAd(Activity activity, String adPosId) {
        LogUtils.d(TAG, "[getInterstitialAd] activity = " + activity + ",posId = " + adPosId);
        if (!mInit) {
            LogUtils.e(TAG, "[topon ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new TopOnInterstitialAd(activity, adPosId);
    }

    @Override
    public IRewardVideoAd getRewardVideoAd(Activity activity, String adPosId) {
        LogUtils.d(TAG, "[getRewardVideoAd] activity = " + activity + ",posId = " + adPosId);
        if (!mInit) {
            LogUtils.e(TAG, "[topon ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new ToponRewardVideoAutoAd(activity, adPosId);
    }

    @Override
    public IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String adPosId) {
        LogUtils.d(TAG, "[getFullScreenVideoAd] activity = " + activity + ",posId = " + adPosId);
        if (!mInit) {
            LogUtils.e(TAG, "[topon ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new TopOnInterstitialVideoAd(activity, adPosId);
    }

    @Override
    public INativeAd getNativeAd(Activity activity, String adPosId) {
        LogUtils.d(TAG, "[getNativeAd] activity = " + activity + ",posId = " + adPosId);
        if (!mInit) {
            LogUtils.e(TAG, "[topon ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        // Both size arguments are passed as 0.
        return new TopOnNativeAd(activity, adPosId, 0, 0);
    }

    @Override
    public IInterstitialAd getNativeInterstitialAd(Activity activity, String adPosId) {
        LogUtils.d(TAG, "[getNativeInterstitialAd] activity = " + activity + ",posId = " + adPosId);
        if (!mInit) {
            LogUtils.e(TAG, "[topon ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new TopOnNativeInterstitialAd(activity, adPosId);
    }

    /**
     * Builds the list passed to ATSDK.setExcludePackageList. The app's own package comes first,
     * then each installed package whose name starts with one of five fixed prefixes. On Android
     * versions that limit package visibility, getInstalledPackages can return fewer entries, so
     * the list may hold only the app's own package.
     */
    private List<String> getPackageList(Context context) {
        List<String> pkgList = new ArrayList<>();
        //添加本包名
        String pkgName = context.getPackageName();
        pkgList.add(pkgName);
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo info = packageInfos.get(i);
            String pName = info.packageName;
            if (pName.startsWith("com.yunbu")
                    || pName.startsWith("com.mingya")
                    || pName.startsWith("com.pinle")
                    || pName.startsWith("com.tianyi")
                    || pName.startsWith("com.molinte")) {
                pkgList.add(pName);
                LogUtils.d(TAG, "[setExcludePackageList] " + pName);
            }
        }
        return pkgList;
    }

    @Override
    public void personalizedSwitch(boolean isPersonalized) {
        // true maps to status 1 and false to 2. The value is forwarded whenever the host switches,
        // whether or not mInit is set.
        ATSDK.setPersonalizedAdStatus(isPersonalized ? 1 : 2);
    }
}
