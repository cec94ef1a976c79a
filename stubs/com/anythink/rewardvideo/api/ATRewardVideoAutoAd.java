/* Stand-in for the TopOn (AnyThink) ad SDK, which this build cannot have: plain placeholder ads. */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Auto-loaded reward videos: each placement is kept loaded with a placeholder ad. */
public class ATRewardVideoAutoAd {
    private static final Set<String> sReady = new HashSet<>();
    private static final Map<String, ATRewardVideoAutoLoadListener> sListeners = new HashMap<>();

    public static void init(Context context, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        for (String placementId : placementIds) {
            sListeners.put(placementId, listener);
            sReady.remove(placementId);
            load(placementId);
        }
    }

    private static void load(final String placementId) {
        final AdError error = ATSDK.loadError(placementId);
        ATSDK.post(0, () -> {
            ATRewardVideoAutoLoadListener listener = sListeners.get(placementId);
            if (error != null) {
                listener.onRewardVideoAutoLoadFail(placementId, error);
            } else {
                sReady.add(placementId);
                listener.onRewardVideoAutoLoaded(placementId);
            }
        });
    }

    public static boolean isAdReady(String placementId) {
        return sReady.contains(placementId);
    }

    public static void show(Activity activity, String placementId, ATRewardVideoAutoEventListener listener) {
        show(activity, placementId, "", listener);
    }

    public static void show(Activity activity, final String placementId, String scenario,
                            final ATRewardVideoAutoEventListener listener) {
        if (!sReady.remove(placementId)) {
            return;
        }
        final ATAdInfo info = new ATAdInfo(placementId, scenario);
        // Only these four callbacks are raised, in this fixed order with no real playback time;
        // the listener's play-failed, clicked and again-play callbacks never fire in this stub,
        // whereas the SDK raises them when those events happen.
        ATSDK.post(0, () -> listener.onRewardedVideoAdPlayStart(info),
                () -> listener.onRewardedVideoAdPlayEnd(info),
                () -> listener.onReward(info),
                () -> listener.onRewardedVideoAdClosed(info),
                () -> load(placementId));
    }
}
