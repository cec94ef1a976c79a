package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

/**
 * Receives the ad events of the ad plug-ins.
 */
public class ZeusAdsAnalytics {
    private static final String TAG = ZeusAdsAnalytics.class.getName();

    public static void adEvent(AdsEventInfo info) {
        LogUtils.d(TAG, "[ads event] " + info.eventName + " " + info.adPlat + " " + info.adType
                + " posId=" + info.adPosId + " scene=" + info.scene + " source=" + info.adSourcePlat);
    }
}
