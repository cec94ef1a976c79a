package com.zeus.analytics.api.entity;

import org.json.JSONObject;

/**
 * An analytics plug-in's params from the SDK config.
 */
public class AnalyticsParams {
    private final JSONObject mParams;

    public AnalyticsParams(JSONObject params) {
        mParams = params == null ? new JSONObject() : params;
    }

    public String getString(String key) {
        // A missing key gives an empty string.
        return mParams.optString(key);
    }
}
