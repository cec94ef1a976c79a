/*
 * Events a reward video sends the game: loaded or error, show, click, play start and finish,
 * reward or failed reward, and close.
 */
package com.zeus.ads.api.reward;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IRewardVideoAdListener {
    void onAdReward();

    void onAdShow(AdPlatform adPlatform, String placementId);

    void onAdClick(AdPlatform adPlatform, String placementId);

    void onVideoPlayStart();

    void onVideoPlayFinish();

    void onAdClose(AdPlatform adPlatform, String placementId);

    void onAdError(int errorCode, String errorMessage);

    void onAdLoaded();

    void onAdRewardFailed();
}
