/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAd;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** An interstitial whose ad is a placeholder: shown, then closed. */
public class ATInterstitial extends ATBaseAd {
    private ATInterstitialListener mListener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLoadResult(AdError error) {
        if (error != null) {
            mListener.onInterstitialAdLoadFail(error);
        } else {
            mListener.onInterstitialAdLoaded();
        }
    }

    @Override
    protected void onShow(ATAdInfo info) {
        ATSDK.post(0, () -> mListener.onInterstitialAdShow(info), () -> mListener.onInterstitialAdClose(info));
    }
}
