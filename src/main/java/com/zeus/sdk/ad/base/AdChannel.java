package com.zeus.sdk.ad.base;

/**
 * The ad channels of the older ad classes; each has the name of its AdPlatform.
 */
public enum AdChannel {
    /**
     * The name must match an AdPlatform constant, because PluginTools looks it up with
     * AdPlatform.valueOf.
     */
    TOPON_AD
}
