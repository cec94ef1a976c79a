/*
 * Application that starts ZeusSDK, then ZeusAnalytics, then each application proxy named in the
 * SDK config's "applicationProxies" array of class names.
 */
package com.zeus.core.api;

import android.app.Application;

import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.core.api.base.ApplicationProxyAdapter;
import com.zeus.core.impl.ZeusSDK;

import org.json.JSONArray;

/**
 * The game's Application: starts the SDK, the analytics plug-ins, then the application proxies the
 * SDK config names.
 */
public class ZeusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZeusSDK.getInstance().init(this);
        // Reads its plug-in list through ZeusSDK's config, as the proxy loop below does, so both
        // run after ZeusSDK.init.
        ZeusAnalytics.getInstance().init(this);
        JSONArray proxies = ZeusSDK.getInstance().getConfig().optJSONArray("applicationProxies");
        for (int i = 0; proxies != null && i < proxies.length(); i++) {
            Object proxy = ZeusSDK.newInstance(proxies.optString(i));
            // A name that does not give an ApplicationProxyAdapter is skipped; each proxy gets
            // onProxyCreate in array order.
            if (proxy instanceof ApplicationProxyAdapter) {
                ((ApplicationProxyAdapter) proxy).onProxyCreate(this);
            }
        }
    }
}
