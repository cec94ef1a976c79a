package com.zeus.sdk.ad.tool;

import android.app.Application;

import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.sdk.ad.base.AdChannel;

import java.util.Map;

/**
 * What the older ad classes ask of the SDK.
 */
public class PluginTools {

    public static Application getApplication() {
        return ZeusSDK.getInstance().getApplication();
    }

    public static void post(Runnable runnable) {
        // A delay of 0 still posts to the main thread, so the runnable never runs inline.
        post(runnable, 0);
    }

    public static void post(Runnable runnable, long delayMillis) {
        ZeusSDK.getInstance().runOnMainThread(runnable, delayMillis);
    }

    public static boolean adGuideSwitch() {
        // Reads the "adguide" switch that ZeusSDK.init copied from the config; false when it is
        // absent.
        return ZeusStorageManager.getInstance().getBoolean("adguide");
    }

    public static boolean isLandscape() {
        return ZeusSDK.getInstance().isLandscapeGame();
    }

    /**
     * The ad plug-in's params from the SDK config, or null when no plug-in serves the channel.
     */
    public static Map<String, String> getAdParams(AdChannel adChannel) {
        // Enum.valueOf throws IllegalArgumentException when AdPlatform has no constant of that
        // name.
        return ZeusAds.getInstance().getPluginParams(AdPlatform.valueOf(adChannel.name()));
    }

    /**
     * The SDK config is the only source of params, so the defaults are the same params.
     */
    public static Map<String, String> getDefaultAdParams(AdChannel adChannel) {
        return getAdParams(adChannel);
    }

    public static String getAppId(AdChannel adChannel) {
        Map<String, String> params = getAdParams(adChannel);
        // Null either when no plug-in serves the channel or when its params lack "adAppId".
        return params == null ? null : params.get("adAppId");
    }
}
