/*
 * Keeps a list of lifecycle listeners and runs one call on each of them per dispatch. Listeners
 * may join or leave at any time, even from inside their own callback.
 */
package com.zeus.core;

import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the game activity's lifecycle calls to every registered listener.
 */
public class ActivityLifecycleManager {
    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    private final List<ActivityLifecycleAdapter> mListeners = new ArrayList<>();

    /**
     * One lifecycle step, applied to a single listener by dispatch.
     */
    public interface Call {
        void on(ActivityLifecycleAdapter listener);
    }

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        // Adding a listener already in the list does nothing, so a listener never gets the same
        // step twice.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        mListeners.remove(listener);
    }

    public void dispatch(Call call) {
        // Iterates a copy, so a listener that removes itself during its callback, as gotoMarket's
        // one-shot listener does, cannot break the loop with a ConcurrentModificationException.
        for (ActivityLifecycleAdapter listener : new ArrayList<>(mListeners)) {
            call.on(listener);
        }
    }
}
