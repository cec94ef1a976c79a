/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.core.api;

public class AdError {
    private final String mCode;
    private final String mMsg;

    public AdError(String code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public String getCode() {
        return mCode;
    }

    public String getFullErrorInfo() {
        return "code=" + mCode + ",msg=" + mMsg;
    }

    public String printStackTrace() {
        return getFullErrorInfo();
    }
}
