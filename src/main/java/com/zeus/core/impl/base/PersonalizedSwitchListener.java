package com.zeus.core.impl.base;

/**
 * Given the configured personalized-ads setting when handed to ZeusSDK.
 */
public interface PersonalizedSwitchListener {
    void personalizedSwitch(boolean isPersonalized);
}
