/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static boolean sInit;

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void init(Context context, String appId, String appKey) {
        sInit = true;
        Log.i(TAG, "init appId=" + appId);
    }

    public static void initCustomMap(Map<String, Object> customMap) {
        Log.i(TAG, "initCustomMap " + customMap);
    }

    public static void setChannel(String channel) {
        Log.i(TAG, "setChannel " + channel);
    }

    public static void setSubChannel(String subChannel) {
        Log.i(TAG, "setSubChannel " + subChannel);
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        callback.deviceInfo("{\"android_id\":\"stand-in\"}");
    }

    public static void setExcludePackageList(List<String> packages) {
        Log.i(TAG, "setExcludePackageList " + packages);
    }

    public static void setPersonalizedAdStatus(int status) {
        Log.i(TAG, "setPersonalizedAdStatus " + status);
    }

    /**
     * Stand-in only: a load fails before init and for an empty placement; otherwise null.
     */
    public static AdError loadError(String placementId) {
        if (!sInit) {
            return new AdError("2001", "sdk not init");
        }
        return TextUtils.isEmpty(placementId) ? new AdError("2002", "empty placement") : null;
    }

    /**
     * Stand-in only: runs the ad's callbacks on the main looper, one after another.
     */
    public static void post(long delayMillis, Runnable... steps) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            handler.postDelayed(step, delayMillis);
        }
    }
}
