/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAd;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** A reward video whose ad is a placeholder: play start, play end, reward, close. */
public class ATRewardVideoAd extends ATBaseAd {
    private ATRewardVideoListener mListener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLoadResult(AdError error) {
        if (error != null) {
            mListener.onRewardedVideoAdFailed(error);
        } else {
            mListener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    protected void onShow(ATAdInfo info) {
        ATSDK.post(0, () -> mListener.onRewardedVideoAdPlayStart(info),
                () -> mListener.onRewardedVideoAdPlayEnd(info),
                () -> mListener.onReward(info),
                () -> mListener.onRewardedVideoAdClosed(info));
    }
}
