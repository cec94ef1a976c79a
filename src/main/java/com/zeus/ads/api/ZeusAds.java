package com.zeus.ads.api;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.ZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PersonalizedSwitchListener;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.log.api.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ad host: loads the ad plug-ins the SDK config names, hands out one ad object per kind for
 * the configured placement, and keeps which kinds of ad are blocked.
 */
public class ZeusAds {
    /**
     * Used only as the log tag.
     */
    private static final String TAG = ZeusAds.class.getName();
    private static final ZeusAds INSTANCE = new ZeusAds();

    /**
     * The application context the plug-ins were loaded with. It is null before init and after
     * exit, so init can load again.
     */
    private Context mContext;
    private final List<IAdPluginAdapter> mPlugins = new ArrayList<>();
    /**
     * One config section per platform; a later plug-in of the same platform replaces the earlier
     * one's entry.
     */
    private final Map<AdPlatform, JSONObject> mPluginConfigs = new EnumMap<>(AdPlatform.class);
    /**
     * At most one ad object per kind. getAd fills it and exit destroys and clears it.
     */
    private final Map<AdType, Object> mAds = new EnumMap<>(AdType.class);
    private boolean mBlockAd;
    private boolean mBlockNativeAd;

    public static ZeusAds getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the ad plug-ins once for the application; later calls change nothing.
     */
    public void init(Context context) {
        // Compared by identity: the same application context means the plug-ins are already
        // loaded.
        Context application = context.getApplicationContext();
        if (application == mContext) {
            return;
        }
        // State from an earlier load is dropped first, so a new load starts with no plug-ins, no
        // ads and nothing blocked.
        mContext = application;
        mPlugins.clear();
        mPluginConfigs.clear();
        mAds.clear();
        mBlockAd = false;
        mBlockNativeAd = false;
        // A config without adPlugins loads no plug-ins, and isIncludeAd then gives false.
        JSONArray configs = ZeusSDK.getInstance().getConfig().optJSONArray("adPlugins");
        for (int i = 0; configs != null && i < configs.length(); i++) {
            JSONObject config = configs.optJSONObject(i);
            Object plugin = ZeusSDK.newInstance(config.optString("class"));
            // Null, or an object that is not an adapter, is skipped and init goes on with the next
            // entry.
            if (!(plugin instanceof IAdPluginAdapter)) {
                continue;
            }
            IAdPluginAdapter adapter = (IAdPluginAdapter) plugin;
            // Params reach the plug-in as strings; a missing params object gives an empty map.
            adapter.init(mContext, toMap(config.optJSONObject("params")));
            if (adapter instanceof PrivatePolicyCallback) {
                ZeusSDK.getInstance().addPrivatePolicyCallback((PrivatePolicyCallback) adapter);
            }
            if (adapter instanceof PersonalizedSwitchListener) {
                ZeusSDK.getInstance().addPersonalizedSwitchListener((PersonalizedSwitchListener) adapter);
            }
            mPlugins.add(adapter);
            mPluginConfigs.put(adapter.getAdPlatform(), config);
        }
        LogUtils.d(TAG, "[zeus ads init] plugins=" + mPlugins.size());
    }

    /**
     * Each value is turned into its string form, e.g. {"appId":1} gives appId to "1". A null
     * object gives an empty map.
     */
    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The config section of a loaded plug-in (params, placements, scenes), or null.
     */
    public JSONObject getPluginConfig(AdPlatform platform) {
        return mPluginConfigs.get(platform);
    }

    /**
     * Builds a new map on each call; null when no plug-in of that platform is loaded.
     */
    public Map<String, String> getPluginParams(AdPlatform platform) {
        JSONObject config = mPluginConfigs.get(platform);
        return config == null ? null : toMap(config.optJSONObject("params"));
    }

    public boolean isIncludeAd() {
        return !mPlugins.isEmpty();
    }

    /**
     * blockAd stops interstitials, full-screen videos, banners and splashes; blockNativeAd stops
     * native ads. Reward videos are never blocked.
     */
    public void setBlockAd(boolean blockAd, boolean blockNativeAd) {
        mBlockAd = blockAd;
        mBlockNativeAd = blockNativeAd;
    }

    /**
     * BANNER, SPLASH, INTERSTITIAL, INTERSTITIAL_VIDEO and FULLSCREEN_VIDEO fall to the default
     * and follow blockAd.
     */
    public boolean isBlocked(AdType adType) {
        switch (adType) {
            case VIDEO:
                return false;
            case NATIVE:
            case NATIVE_INTERSTITIAL:
                return mBlockNativeAd;
            default:
                return mBlockAd;
        }
    }

    /**
     * The ad object of a kind (reward video, interstitial, native) for its configured placement, made by the first plug-in that
     * supports the kind and kept for later calls; null while no plug-in can make it.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAd(AdType adType, Activity activity) {
        // A cached ad is returned as it is, even for an activity other than the one it was made
        // with.
        Object ad = mAds.get(adType);
        if (ad != null) {
            return (T) ad;
        }
        for (IAdPluginAdapter plugin : mPlugins) {
            if (!plugin.isSupport(adType)) {
                continue;
            }
            // posId is "" when the plug-in's config has no placements or none for this kind.
            JSONObject placements = mPluginConfigs.get(plugin.getAdPlatform()).optJSONObject("placements");
            String posId = placements == null ? "" : placements.optString(adType.name());
            // Only these three kinds are made here; any other kind leaves ad null and ends in
            // null.
            if (adType == AdType.VIDEO) {
                ad = plugin.getRewardVideoAd(activity, posId);
            } else if (adType == AdType.INTERSTITIAL) {
                ad = plugin.getInterstitialAd(activity, posId);
            } else if (adType == AdType.NATIVE) {
                ad = plugin.getNativeAd(activity, posId);
            }
            // A supporting plug-in that returns null lets the next one try.
            if (ad != null) {
                mAds.put(adType, ad);
                return (T) ad;
            }
        }
        // Nothing is cached on failure, so every later call asks the plug-ins again.
        LogUtils.e(TAG, "[no ad] type=" + adType);
        return null;
    }

    /**
     * Closes a native ad shown in the game's window; true when there was one to close.
     */
    public boolean onBackPressed() {
        if (ZeusNativeAd.getInstance().isShowing()) {
            ZeusNativeAd.getInstance().hide();
            return true;
        }
        return false;
    }

    /**
     * Touches reach the ads in their own views; the game's touches need nothing here.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
    }

    /**
     * Destroys every ad object and plug-in.
     */
    public void exit() {
        // Each kind has its own destroy call; ads go before the plug-ins that made them.
        for (Object ad : mAds.values()) {
            if (ad instanceof IRewardVideoAd) {
                ((IRewardVideoAd) ad).destroy();
            } else if (ad instanceof IInterstitialAd) {
                ((IInterstitialAd) ad).destroyAd();
            } else if (ad instanceof INativeAd) {
                ((INativeAd) ad).destroyAd();
            }
        }
        mAds.clear();
        for (IAdPluginAdapter plugin : mPlugins) {
            plugin.destroy();
        }
        mPlugins.clear();
        mPluginConfigs.clear();
        // With the context cleared, a later init loads the plug-ins again.
        mContext = null;
    }
}
