/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public abstract class ATNativeDislikeListener {
    public abstract void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adInfo);
}
