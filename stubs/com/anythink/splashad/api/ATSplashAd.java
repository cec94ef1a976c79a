/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

/** A splash whose ad is a placeholder: shown in the container for three seconds, then dismissed. */
public class ATSplashAd {
    private static final long SHOW_MILLIS = 3000;
    private final String mPlacementId;
    private final ATSplashAdListener mListener;
    private boolean mReady;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    /**
     * The request info and timeout are ignored in this stub, whereas the SDK uses the timeout to
     * limit how long loading may take.
     */
    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo,
                      ATSplashAdListener listener, int timeoutMillis) {
        this(context, placementId, listener);
    }

    /**
     * Empty in this stub, whereas in the SDK this call sets a default splash configuration for the
     * placement.
     */
    public static void checkSplashDefaultConfigList(Context context, String placementId, Map<String, Object> extra) {
    }

    public void loadAd() {
        final AdError error = ATSDK.loadError(mPlacementId);
        ATSDK.post(0, () -> {
            mReady = error == null;
            if (error != null) {
                mListener.onNoAdError(error);
            } else {
                mListener.onAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity, final ViewGroup container) {
        mReady = false;
        final ATAdInfo info = new ATAdInfo(mPlacementId, "");
        final View ad = new View(activity);
        ad.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        ad.setOnClickListener(v -> mListener.onAdClick(info));
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ATSDK.post(0, () -> mListener.onAdShow(info));
        ATSDK.post(SHOW_MILLIS, () -> {
            container.removeView(ad);
            mListener.onAdDismiss(info);
        });
    }
}
