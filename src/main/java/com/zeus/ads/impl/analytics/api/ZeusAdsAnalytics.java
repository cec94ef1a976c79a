package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.log.api.LogUtils;

/**
 * Receives the ad events of the ad plug-ins and hands shows and clicks on to the analytics
 * plug-ins.
 */
public class ZeusAdsAnalytics {
    private static final String TAG = ZeusAdsAnalytics.class.getName();

    /**
     * Every event is logged, but only show_ad and click_ad go on to analytics, as platform name
     * and posId.
     */
    public static void adEvent(AdsEventInfo info) {
        LogUtils.d(TAG, "[ads event] " + info.eventName + " " + info.adPlat + " " + info.adType
                + " posId=" + info.adPosId + " scene=" + info.scene + " source=" + info.adSourcePlat);
        if ("show_ad".equals(info.eventName)) {
            // adPlat must be set for these two events, since name() is called on it.
            ZeusAnalytics.getInstance().onAdShow(info.adPlat.name(), info.adPosId);
        } else if ("click_ad".equals(info.eventName)) {
            ZeusAnalytics.getInstance().onAdClick(info.adPlat.name(), info.adPosId);
        }
    }
}
