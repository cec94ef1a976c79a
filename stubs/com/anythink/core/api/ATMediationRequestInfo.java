/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.core.api;

/** A fallback ad source for a splash; the placeholder ads do not use it. */
public abstract class ATMediationRequestInfo {
    public void setAdSourceId(String adSourceId) {
    }
}
