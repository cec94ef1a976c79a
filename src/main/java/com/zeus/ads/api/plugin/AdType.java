package com.zeus.ads.api.plugin;

/**
 * The kinds of ad; the SDK config names the placement of each kind.
 */
public enum AdType {
    /**
     * Names are the keys under placements and scenes in the config, so renaming one breaks its
     * lookups.
     */
    SPLASH,
    BANNER,
    INTERSTITIAL,
    INTERSTITIAL_VIDEO,
    FULLSCREEN_VIDEO,
    NATIVE,
    NATIVE_INTERSTITIAL,
    VIDEO
}
