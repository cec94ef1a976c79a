/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.core.api;

/** The facts of a shown placeholder ad: no network, no revenue. */
public class ATAdInfo {
    private final String mPlacementId;
    private final String mScenarioId;

    public ATAdInfo(String placementId, String scenarioId) {
        mPlacementId = placementId;
        mScenarioId = scenarioId;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getNetworkPlacementId() {
        return mPlacementId;
    }

    public String getAdsourceId() {
        return "";
    }

    public String getScenarioId() {
        return mScenarioId;
    }

    public int getSegmentId() {
        return 0;
    }

    public double getEcpm() {
        return 0;
    }

    public Double getPublisherRevenue() {
        return 0.0;
    }

    public String getCurrency() {
        return "CNY";
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + mPlacementId + ",scenario=" + mScenarioId + "}";
    }
}
