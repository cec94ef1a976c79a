/*
 * Reads the "analyticsPlugins" array of the SDK config, instantiates each entry's "class", and
 * keeps the instances that are ReyunAnalyticsAdapter, each initialized with its entry's "params".
 * Every event method then loops over the kept plug-ins in config order; with none loaded, every
 * call does nothing. Level helpers only build an event id and send it through customEvent, such as
 * onLevelStart("3", "boss") giving "level_start_boss_3". Ad, pay and purchase events go to each
 * plug-in's own method rather than customEvent.
 */
package com.zeus.analytics.api;

import android.content.Context;

import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.reyun.api.plugin.ReyunAnalyticsAdapter;
import com.zeus.core.impl.ZeusSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics host: loads the analytics plug-ins the SDK config names and hands each event on to
 * all of them.
 */
public class ZeusAnalytics {
    private static final ZeusAnalytics INSTANCE = new ZeusAnalytics();
    /**
     * Filled only by init; events sent before init reach no plug-in.
     */
    private final List<ReyunAnalyticsAdapter> mPlugins = new ArrayList<>();

    public static ZeusAnalytics getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Clearing first means a second init replaces the list with fresh instances instead of
        // adding duplicates.
        mPlugins.clear();
        JSONArray configs = ZeusSDK.getInstance().getConfig().optJSONArray("analyticsPlugins");
        for (int i = 0; configs != null && i < configs.length(); i++) {
            JSONObject config = configs.optJSONObject(i);
            Object plugin = ZeusSDK.newInstance(config.optString("class"));
            // An entry whose class gives no ReyunAnalyticsAdapter is skipped with no log.
            if (plugin instanceof ReyunAnalyticsAdapter) {
                ((ReyunAnalyticsAdapter) plugin).init(context, new AnalyticsParams(config.optJSONObject("params")));
                mPlugins.add((ReyunAnalyticsAdapter) plugin);
            }
        }
    }

    public void customEvent(String eventId) {
        for (ReyunAnalyticsAdapter plugin : mPlugins) {
            plugin.event(eventId);
        }
    }

    public void onLevelStart(String level, String type) {
        // Type comes before level in the id, unlike the other level events that carry only the
        // level.
        customEvent("level_start_" + type + "_" + level);
    }

    public void onLevelFinish(String level) {
        customEvent("level_finish_" + level);
    }

    public void onLevelFailed(String level) {
        customEvent("level_failed_" + level);
    }

    public void onLevelGiveUp(String level) {
        customEvent("level_give_up_" + level);
    }

    public void onUnlockLevel(String level) {
        customEvent("level_unlock_" + level);
    }

    public void onAdShow(String adPlatform, String adId) {
        for (ReyunAnalyticsAdapter plugin : mPlugins) {
            plugin.onAdShow(adPlatform, adId);
        }
    }

    public void onAdClick(String adPlatform, String adId) {
        for (ReyunAnalyticsAdapter plugin : mPlugins) {
            plugin.onAdClick(adPlatform, adId);
        }
    }

    public void onStartPay(String orderId, String payPlat, String currency, float money) {
        for (ReyunAnalyticsAdapter plugin : mPlugins) {
            plugin.onStartPay(orderId, payPlat, currency, money);
        }
    }

    public void onPurchase(String orderId, String payPlat, String currency, float money) {
        for (ReyunAnalyticsAdapter plugin : mPlugins) {
            plugin.onPurchase(orderId, payPlat, currency, money);
        }
    }
}
