package com.zeus.sdk.ad.plugin;

import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;

/**
 * Receives the ad events of the older ad classes and hands shows and clicks on to the analytics
 * plug-ins.
 */
public class ChannelAdAnalytics {
    private static final String TAG = ChannelAdAnalytics.class.getName();

    public static void analytics(AdAnalyticsInfo info) {
        LogUtils.d(TAG, "[ad analytics] " + info.callbackType + " " + info.adChannel + " " + info.adType
                + " posId=" + info.posId + " scene=" + info.eventType + " source=" + info.extraAdPlat);
        // Only shows and clicks are forwarded; every other stage is logged only.
        if (info.callbackType == AdCallbackType.SHOW_AD) {
            // The channel's enum name is what analytics receives, so adChannel must be set for
            // shows and clicks.
            ZeusAnalytics.getInstance().onAdShow(info.adChannel.name(), info.posId);
        } else if (info.callbackType == AdCallbackType.CLICK_AD) {
            ZeusAnalytics.getInstance().onAdClick(info.adChannel.name(), info.posId);
        }
    }
}
