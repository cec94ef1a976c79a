/*
 * A splash ad that is shown into a given container for a scene.
 */
package com.zeus.ads.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

public interface ISplashAd {
    void show(Activity activity, ViewGroup container, String scene);
}
