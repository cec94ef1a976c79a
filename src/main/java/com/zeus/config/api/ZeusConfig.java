package com.zeus.config.api;

import com.zeus.core.impl.ZeusSDK;

import org.json.JSONObject;

/**
 * The game's remote config values, as the SDK config gives them; a missing key gives 0 or "".
 */
public class ZeusConfig {
    private static final ZeusConfig INSTANCE = new ZeusConfig();

    public static ZeusConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up again on every call. Without a remoteConfig section, every key gives 0 or "".
     */
    private JSONObject values() {
        JSONObject values = ZeusSDK.getInstance().getConfig().optJSONObject("remoteConfig");
        return values == null ? new JSONObject() : values;
    }

    public int getInt(String key) {
        return values().optInt(key);
    }

    public String getString(String key) {
        return values().optString(key);
    }
}
