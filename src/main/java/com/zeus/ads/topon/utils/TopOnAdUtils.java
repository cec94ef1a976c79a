package com.zeus.ads.topon.utils;

import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

import org.json.JSONObject;

public class TopOnAdUtils {

    /**
     * The name of the ad network behind a TopOn ad, from its network firm id.
     */
    public static String getNetWorkName(int networkFirmId) {
        // Any id not listed still gets its own name, e.g. 99 gives topon_99.
        switch (networkFirmId) {
            case 6:
                return "mintegral";
            case 8:
                return "gdt";
            case 15:
                return "csj";
            case 28:
                return "ks";
            default:
                return "topon_" + networkFirmId;
        }
    }

    /**
     * The TopOn scenario id the SDK config gives the game's scene for an ad type, or "" when it
     * gives none.
     */
    public static String getSceneId(AdType adType, String posId, String scene) {
        // The path in the config is scenes, then the ad type's name, then the game's scene, e.g.
        // scenes.VIDEO.revive.
        JSONObject config = ZeusAds.getInstance().getPluginConfig(AdPlatform.TOPON_AD);
        JSONObject scenes = config == null ? null : config.optJSONObject("scenes");
        JSONObject typeScenes = scenes == null ? null : scenes.optJSONObject(adType.name());
        // A null scene, or no scenes for the type, gives "" without a lookup.
        return typeScenes == null || scene == null ? "" : typeScenes.optString(scene);
    }
}
