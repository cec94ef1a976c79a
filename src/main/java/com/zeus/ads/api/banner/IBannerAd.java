/*
 * Banner contract: give a listener and a scene, show the banner in a container, hide it, then
 * destroy it.
 */
package com.zeus.ads.api.banner;

import android.app.Activity;
import android.view.ViewGroup;

public interface IBannerAd {
    void setAdListener(IBannerAdListener listener);

    void setAdScene(String scene);

    void show(Activity activity, ViewGroup container, String adScene);

    void hide();

    void destroy();
}
