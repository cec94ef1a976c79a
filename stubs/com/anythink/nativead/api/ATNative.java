/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

/** Loads placeholder native ads; each load gives one ad to take with getNativeAd. */
public class ATNative {
    private final String mPlacementId;
    private final ATNativeNetworkListener mListener;
    private NativeAd mLoaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void makeAdRequest() {
        final AdError error = ATSDK.loadError(mPlacementId);
        ATSDK.post(0, () -> {
            if (error != null) {
                mListener.onNativeAdLoadFail(error);
            } else {
                mLoaded = new NativeAd(mPlacementId);
                mListener.onNativeAdLoaded();
            }
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = mLoaded;
        mLoaded = null;
        return ad;
    }
}
