/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.core.api;

import android.app.Activity;

/** Stand-in only: the load, ready and show steps of the full-screen placeholder ads. */
public abstract class ATBaseAd {
    protected final String mPlacementId;
    private boolean mLoading;
    private boolean mReady;

    protected ATBaseAd(String placementId) {
        mPlacementId = placementId;
    }

    public void load() {
        final AdError error = ATSDK.loadError(mPlacementId);
        mLoading = true;
        ATSDK.post(0, () -> {
            mLoading = false;
            mReady = error == null;
            onLoadResult(error);
        });
    }

    /** Tells the listener: loaded when error is null, else failed. */
    protected abstract void onLoadResult(AdError error);

    public boolean isAdReady() {
        return mReady;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(mLoading);
    }

    public void show(Activity activity) {
        show(activity, "");
    }

    public void show(Activity activity, String scenario) {
        if (mReady) {
            mReady = false;
            onShow(new ATAdInfo(mPlacementId, scenario));
        }
    }

    /** Reports the show of a ready ad to the listener. */
    protected abstract void onShow(ATAdInfo info);
}
