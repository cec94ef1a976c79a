/*
 * Base class of an analytics plug-in; ZeusAnalytics creates it from the SDK config, calls init
 * with its params, then sends it events.
 */
package com.zeus.analytics.reyun.api.plugin;

import android.content.Context;

import com.zeus.analytics.api.AnalyticsChannel;
import com.zeus.analytics.api.entity.AnalyticsParams;

/**
 * An analytics plug-in, loaded by ZeusAnalytics from the SDK config and sent the game's events.
 */
public abstract class ReyunAnalyticsAdapter {

    public abstract AnalyticsChannel getAnalyticsChannel();

    /**
     * Receives the params of its own config entry; when params is missing they are empty, so
     * getString gives "".
     */
    public abstract void init(Context context, AnalyticsParams params);

    public abstract void onRegister(String userId);

    public abstract void onLogin(String userId);

    public abstract void onPurchase(String orderId, String payPlat, String currency, float money);

    public abstract void onStartPay(String orderId, String payPlat, String currency, float money);

    /**
     * Receives every custom event id, including the level, playing and game-info ids that
     * ZeusAnalytics and ZeusPlatform build.
     */
    public abstract void event(String eventId);

    public abstract void onAdShow(String adPlatform, String adId);

    public abstract void onAdClick(String adPlatform, String adId);

    public abstract void destroy();
}
