/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** A banner whose loaded ad is a plain placeholder that reports its show and clicks. */
public class ATBannerView extends FrameLayout {
    private String mPlacementId;
    private ATBannerListener mListener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        mListener = listener;
    }

    /**
     * This stub makes no network request: it posts a local "AD" text view on the main looper and
     * reports it loaded and shown, unlike TopOn, which fetches its banners from ad networks.
     */
    public void loadAd() {
        final AdError error = ATSDK.loadError(mPlacementId);
        final ATAdInfo info = new ATAdInfo(mPlacementId, "");
        ATSDK.post(0, () -> {
            if (mListener == null) {
                return;
            }
            if (error != null) {
                mListener.onBannerFailed(error);
                return;
            }
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("AD");
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
            ad.setOnClickListener((View v) -> mListener.onBannerClicked(info));
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mListener.onBannerLoaded();
            mListener.onBannerShow(info);
        });
    }

    public void destroy() {
        removeAllViews();
        mListener = null;
    }
}
