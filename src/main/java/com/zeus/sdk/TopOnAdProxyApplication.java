/*
 * Application proxy hook that sets up ZeusAds only in the app's main process, so other processes
 * of the app skip ad initialisation.
 */
package com.zeus.sdk;

import android.app.Application;

import com.zeus.ads.api.ZeusAds;
import com.zeus.core.api.base.ApplicationProxyAdapter;
import com.zeus.core.impl.utils.AppUtils;

public class TopOnAdProxyApplication extends ApplicationProxyAdapter {

    @Override
    public void onProxyCreate(Application application) {
        if (AppUtils.isMainProcess(application)) {
            ZeusAds.getInstance().init(application);
        }
    }
}
