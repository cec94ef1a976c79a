package com.zeus.ads.api.nativead;

import android.view.ViewGroup;

/**
 * A native ad shown in a container: show loads it if needed and renders it there.
 */
public interface INativeAd {
    /**
     * eventType carries the game's scene; ZeusNativeAd always passes isReward false.
     */
    void setParams(String eventType, boolean isReward);

    boolean hasNativeAd();

    void show(ViewGroup parentView);

    void hideNativeAd();

    void destroyAd();
}
