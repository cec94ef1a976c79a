package com.zeus.sdk.ad.plugin;

import com.zeus.log.api.LogUtils;

/**
 * Receives the ad events of the older ad classes.
 */
public class ChannelAdAnalytics {
    private static final String TAG = ChannelAdAnalytics.class.getName();

    public static void analytics(AdAnalyticsInfo info) {
        LogUtils.d(TAG, "[ad analytics] " + info.callbackType + " " + info.adChannel + " " + info.adType
                + " posId=" + info.posId + " scene=" + info.eventType + " source=" + info.extraAdPlat);
    }
}
