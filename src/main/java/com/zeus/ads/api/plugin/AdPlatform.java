package com.zeus.ads.api.plugin;

/**
 * The ad platforms a plug-in can serve.
 */
public enum AdPlatform {
    /**
     * The key of the plug-in configs; analytics receives its name() as the ad platform.
     */
    TOPON_AD
}
