/* Stand-in for the Reyun tracking SDK, which this build cannot have: each call is logged. */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class Tracking {
    private static final String TAG = "Tracking";
    private static String sDeviceId;

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    /** Gives the device an id for this run; none exists before. */
    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        // This stub makes a new random id on each init, so the id changes from run to run, unlike
        // the SDK's device id.
        sDeviceId = UUID.randomUUID().toString();
        Log.i(TAG, "initWithKeyAndChannelId appKey=" + appKey + " channelId=" + channelId);
    }

    public static String getDeviceId() {
        return sDeviceId == null ? "unknown" : sDeviceId;
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setPaymentStart(String orderId, String payPlat, String currency, float money) {
        Log.i(TAG, "setPaymentStart " + orderId + " " + payPlat + " " + currency + " " + money);
    }

    public static void setPayment(String orderId, String payPlat, String currency, float money) {
        Log.i(TAG, "setPayment " + orderId + " " + payPlat + " " + currency + " " + money);
    }

    public static void setEvent(String eventId) {
        Log.i(TAG, "setEvent " + eventId);
    }

    public static void setAdShow(String adPlatform, String adId, String result) {
        Log.i(TAG, "setAdShow " + adPlatform + " " + adId + " " + result);
    }

    public static void setAdClick(String adPlatform, String adId) {
        Log.i(TAG, "setAdClick " + adPlatform + " " + adId);
    }

    public static void exitSdk() {
        sDeviceId = null;
        Log.i(TAG, "exitSdk");
    }
}
