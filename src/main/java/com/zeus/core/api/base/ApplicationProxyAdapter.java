package com.zeus.core.api.base;

import android.app.Application;

/**
 * A part of the SDK that starts with the Application; the SDK config lists them by class name.
 */
public abstract class ApplicationProxyAdapter {
    /**
     * Receives the Application that is starting; nothing else is passed.
     */
    public abstract void onProxyCreate(Application application);
}
