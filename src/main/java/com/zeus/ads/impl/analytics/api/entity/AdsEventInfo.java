/*
 * Plain holder of one ad event's fields; ZeusAdsAnalytics logs some of them and passes on only the
 * platform and placement id, and only for show and click events.
 */
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * One ad event (request, show, click, ...) for ZeusAdsAnalytics.
 */
public class AdsEventInfo {
    public String eventName;
    public String scene;
    public AdType adType;
    public AdPlatform adPlat;
    public String adPosId;
    public String adSourcePlat;
    public String adSourcePosId;
    public String adExtraPosId;
    public float ecpm;
    public float revenue;
    public String currency;
    public String msg;
}
