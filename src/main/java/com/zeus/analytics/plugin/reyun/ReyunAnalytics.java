/*
 * Connects the analytics channel interface to the Reyun tracking SDK, and on Android 6.0 and later
 * holds back the SDK start until READ_PHONE_STATE has been asked for. init either starts the SDK
 * at once or leaves it to a lifecycle listener that fires on the permission result. Until mInit is
 * true, the event methods log and drop their calls, but onRegister and onLogin keep the user id
 * and register flag so initReyunAnalytics can replay them. saveDeviceId copies the SDK's device id
 * into ZeusStorageManager at start-up and again after purchases, ad shows and ad clicks.
 */
package com.zeus.analytics.plugin.reyun;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;
import com.zeus.analytics.api.AnalyticsChannel;
import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.reyun.api.plugin.ReyunAnalyticsAdapter;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.log.api.LogUtils;

public class ReyunAnalytics extends ReyunAnalyticsAdapter {
    private static final String TAG = ReyunAnalytics.class.getName();
    private static final String REYUN_APP_KEY = "ReyunAppKey";
    private static final String REYUN_DEVICEID_KEY = "zeus_reyun_deviceId";
    /**
     * Set only by initReyunAnalytics and never cleared, so the SDK is started at most once even if
     * both the permission path and the direct path run.
     */
    private boolean mInit = false;
    /**
     * Last user id from onRegister, or from onLogin while the SDK is not started;
     * initReyunAnalytics uses it to replay the login.
     */
    private String mUserId;
    private boolean mRegistered = false;

    @Override
    public AnalyticsChannel getAnalyticsChannel() {
        return AnalyticsChannel.REYUN;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void init(final Context context, final AnalyticsParams params) {
        // Runs before the SDK is started; saveDeviceId stores nothing when the id it reads is
        // empty or "unknown".
        saveDeviceId();
        LogUtils.d(TAG, "[reyun analytics sdk init]");
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            // grantResults is not read, so the SDK starts once READ_PHONE_STATE appears in any
            // result, whether it was granted or denied; the mInit check stops a second start.
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                LogUtils.d(TAG, "[reyun analytics sdk init] onRequestPermissionsResult requestCode = " + requestCode);
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        if (!mInit) {
                            initReyunAnalytics(params, context);
                        }
                    }
                }
            }
        });
        // Below API 23 there are no runtime permissions to wait for, so the SDK starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            // If the permission is not yet granted, start-up is left to the listener registered
            // above.
            if (result == PackageManager.PERMISSION_GRANTED && !mInit) {
                initReyunAnalytics(params, context);
            }
        } else {
            if (!mInit) {
                initReyunAnalytics(params, context);
            }
        }
    }

    /**
     * The SDK is started with the Application object from ZeusSDK, not the context passed in.
     * mInit is set before the register and login given earlier are sent, so every event method
     * drops its call until init has completed.
     */
    private void initReyunAnalytics(AnalyticsParams params, Context context) {
        Application application = ZeusSDK.getInstance().getApplication();
        String appKey = params.getString(REYUN_APP_KEY);
        LogUtils.d(TAG, "[reyun analytics sdk init] appKey=" + appKey);
        // Debug mode follows ZeusSDK's flag and is set before initWithKeyAndChannelId; ZeusSDK's
        // channel name tag is passed as the channel id.
        Tracking.setDebugMode(ZeusSDK.getInstance().isDebugMode());
        Tracking.initWithKeyAndChannelId(application, appKey, ZeusSDK.getInstance().getChannelNameTag());
        // Read again after the SDK has started so a real device id can replace the empty or
        // "unknown" value skipped at the top of init.
        saveDeviceId();
        mInit = true;
        // onRegister before the start only stores the userId, and the register call happens here,
        // only for a user who registered.
        if (mRegistered) {
            register();
        }
        //有些userId在发送支付之前调用了login方法，这个时候reyun还没真正完成初始化，提权后初始化sdk时，
        //用上次没有登陆成功的userId从新登陆一次
        if (!TextUtils.isEmpty(mUserId)) {
            login(mUserId);
        }
    }

    /**
     * Reads Tracking's device id and overwrites the value stored under zeus_reyun_deviceId,
     * skipping empty and "unknown" so a good stored id is never replaced by a placeholder.
     */
    private void saveDeviceId() {
        String deviceId = Tracking.getDeviceId();
        LogUtils.d(TAG, "reyun deviceId = " + deviceId);
        if (!TextUtils.isEmpty(deviceId) && !deviceId.equals("unknown")) {
            ZeusStorageManager.getInstance().saveString(REYUN_DEVICEID_KEY, deviceId);
        }
    }

    @Override
    public void onRegister(String userId) {
        LogUtils.d(TAG, "[reyun analytics onRegister] userId=" + userId);
        // mUserId and mRegistered are kept even before start-up, so a register sent early makes
        // initReyunAnalytics send both register and login with this id.
        mUserId = userId;
        mRegistered = true;
        if (!mInit) {
            LogUtils.e(TAG, "[reyun analytics onRegister]  reyun not init");
            return;
        }
        register();

    }

    private void register() {
        // The account id sent is the SDK's own device id, not the userId handed to onRegister.
        Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
    }

    @Override
    public void onLogin(String userId) {
        LogUtils.d(TAG, "[reyun analytics onLogin] userId=" + userId);
        //userId必传，在初始化未完成时，先保存userId.sdk在初始化完成后通过调用login()登陆
        if (!mInit) {
            mUserId = userId;
            LogUtils.e(TAG, "[reyun analytics onLogin]  reyun not init");
            return;
        }
        // After start-up mUserId is not updated here; it is only needed for the replay, which
        // happens once.
        login(userId);
    }

    private void login(String userId) {
        Tracking.setLoginSuccessBusiness(userId);
    }

    @Override
    public void onPurchase(String orderId, String payPlat, String currency, float money) {
        LogUtils.d(TAG, "[reyun analytics onPurchase] orderId=" + orderId + ",payPlat=" + payPlat + ",currency=" + currency + ",money=" + money);
        if (!mInit) {
            LogUtils.e(TAG, "[reyun analytics onLogin]  reyun not init");
            return;
        }
        // orderId, payment platform, currency and amount go to the SDK unchanged, then the stored
        // device id is refreshed.
        Tracking.setPayment(orderId, payPlat, currency, money);
        saveDeviceId();
    }

    @Override
    public void onStartPay(String orderId, String payPlat, String currency, float money) {
        LogUtils.d(TAG, "[reyun analytics onStartPay] orderId=" + orderId + ",payPlat=" + payPlat + ",currency=" + currency + ",money=" + money);
        if (!mInit) {
            LogUtils.e(TAG, "[reyun analytics onLogin]  reyun not init");
            return;
        }
        Tracking.setPaymentStart(orderId, payPlat, currency, money);
    }

    @Override
    public void event(String eventId) {
        LogUtils.d(TAG, "[reyun analytics event] eventId=" + eventId);
        if (!mInit) {
            LogUtils.e(TAG, "[reyun analytics onLogin]  reyun not init");
            return;
        }
        Tracking.setEvent(eventId);
    }

    @Override
    public void onAdShow(String adPlatform, String adId) {
        LogUtils.d(TAG, "[reyun analytics onAdShow] adPlatform=" + adPlatform + ",posId=" + adId);
        if (!mInit) {
            LogUtils.e(TAG, "[reyun analytics onLogin]  reyun not init");
            return;
        }
        // A fixed "1" is passed as the third argument for every ad show.
        Tracking.setAdShow(adPlatform, adId, "1");
        saveDeviceId();
    }

    @Override
    public void onAdClick(String adPlatform, String adId) {
        LogUtils.d(TAG, "[reyun analytics onAdClick] adPlatform=" + adPlatform + ",posId=" + adId);
        if (!mInit) {
            LogUtils.e(TAG, "[reyun analytics onLogin]  reyun not init");
            return;
        }
        Tracking.setAdClick(adPlatform, adId);
        saveDeviceId();
    }

    @Override
    public void destroy() {
        // mInit is not reset here, so event methods called after destroy still reach Tracking.
        Tracking.exitSdk();
    }
}
