/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.nativead.unitgroup.api;

import android.view.View;

/** The placeholder native ad's material: a self-rendered ad with a title, text and images. */
public class CustomNativeAd {
    private final String mPlacementId;

    public CustomNativeAd(String placementId) {
        mPlacementId = placementId;
    }

    public View getAdMediaView(Object... args) {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public String getTitle() {
        return "Placeholder ad";
    }

    public String getDescriptionText() {
        return "Placeholder ad of placement " + mPlacementId;
    }

    public String getCallToActionText() {
        return "Open";
    }

    public String getIconImageUrl() {
        return "placeholder://icon";
    }

    public String getMainImageUrl() {
        return "placeholder://main";
    }

    public String getAdChoiceIconUrl() {
        return "";
    }
}
