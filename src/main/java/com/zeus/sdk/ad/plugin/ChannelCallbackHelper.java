package com.zeus.sdk.ad.plugin;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;

/**
 * Receives the callbacks of the older ad classes; the game listens to none of them, so each is
 * logged.
 */
public class ChannelCallbackHelper {
    private static final String TAG = ChannelCallbackHelper.class.getName();
    private static final ChannelCallbackHelper INSTANCE = new ChannelCallbackHelper();

    public static ChannelCallbackHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Every argument is only logged; no listener is called, so nothing reaches the game.
     */
    public void onAdCallback(AdChannel adChannel, AdCallbackType callbackType, int code, String msg,
                             AdType adType, String eventType, boolean isReward) {
        LogUtils.d(TAG, "[ad callback] " + callbackType + " " + adChannel + " " + adType + " code=" + code
                + " scene=" + eventType + " reward=" + isReward + " " + msg);
    }
}
