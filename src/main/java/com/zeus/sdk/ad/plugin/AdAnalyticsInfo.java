/*
 * A plain holder of one ad event, with public fields the sender fills directly and nothing
 * checked; ChannelAdAnalytics logs several of them and forwards the channel and posId of shows and
 * clicks.
 */
package com.zeus.sdk.ad.plugin;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;

/**
 * One ad event of the older ad classes, for ChannelAdAnalytics.
 */
public class AdAnalyticsInfo {
    public AdChannel adChannel;
    public AdCallbackType callbackType;
    public AdType adType;
    public String eventType;
    public boolean isReward;
    public String posId;
    public String detail;
    public String extraAdPlat;
    public String extraAdPosId;
    public String extraAdSourceId;
    public String currency;
    public float ecpm;
    public float revenue;
}
