/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean mLoading;

    public ATAdStatusInfo(boolean loading) {
        mLoading = loading;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
