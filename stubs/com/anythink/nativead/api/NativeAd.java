/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

/** A loaded placeholder native ad: rendered by the app's renderer, impressed once prepared. */
public class NativeAd {
    private final CustomNativeAd mAd;
    private final ATAdInfo mInfo;
    private ATNativeEventListener mEventListener;

    public NativeAd(String placementId) {
        mAd = new CustomNativeAd(placementId);
        mInfo = new ATAdInfo(placementId, "");
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        mEventListener = listener;
    }

    /**
     * This stub ignores the listener, so its close-button callback never fires, unlike TopOn,
     * which calls it when the ad's close button is clicked.
     */
    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        View adView = renderer.createView(view.getContext(), 0);
        renderer.renderAdView(adView, mAd);
        view.removeAllViews();
        view.addView(adView);
    }

    public void prepare(final ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> mEventListener.onAdClicked(view, mInfo));
        }
        ATSDK.post(0, () -> {
            if (mEventListener != null) {
                mEventListener.onAdImpressed(view, mInfo);
            }
        });
    }

    public void clear(ATNativeAdView view) {
        view.removeAllViews();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destory() {
        mEventListener = null;
    }
}
