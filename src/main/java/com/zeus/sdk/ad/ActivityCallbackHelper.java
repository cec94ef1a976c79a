package com.zeus.sdk.ad;

import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;

/**
 * Holds the one lifecycle callback of the loaded native ad: a new callback takes the place of the
 * one before it.
 */
public class ActivityCallbackHelper {
    private static final ActivityCallbackHelper INSTANCE = new ActivityCallbackHelper();
    private ActivityLifecycleAdapter mCallback;

    public static ActivityCallbackHelper getInstance() {
        return INSTANCE;
    }

    public void setActivityCallback(ActivityLifecycleAdapter callback) {
        // Removing before adding keeps at most one callback registered through this helper; the
        // first call removes the initial null.
        ActivityLifecycleManager.getInstance().removeActivityLifecycleListener(mCallback);
        mCallback = callback;
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(callback);
    }
}
