package com.zeus.sdk.ad.base;

/**
 * The stages an ad reports through ChannelCallbackHelper and ChannelAdAnalytics.
 */
public enum AdCallbackType {
    /**
     * Only SHOW_AD and CLICK_AD reach the analytics plug-ins; the rest are only logged.
     */
    REQUEST_AD,
    READY_AD,
    ERROR_AD,
    SHOW_AD,
    CLICK_AD,
    CLOSE_AD,
    PLAY_FINISH,
    ON_REWARD,
    ON_REWARD_FAILED
}
