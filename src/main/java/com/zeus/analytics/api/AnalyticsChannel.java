package com.zeus.analytics.api;

/**
 * The analytics services a plug-in can report to.
 */
public enum AnalyticsChannel {
    /**
     * What an analytics plug-in reports through getAnalyticsChannel.
     */
    REYUN
}
