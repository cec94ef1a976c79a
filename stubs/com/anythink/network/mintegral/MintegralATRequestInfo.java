/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.network.mintegral;

import com.anythink.core.api.ATMediationRequestInfo;

public class MintegralATRequestInfo extends ATMediationRequestInfo {
    public MintegralATRequestInfo(String appId, String appKey, String placementId, String unitId) {
    }
}
