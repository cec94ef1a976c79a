package com.zeus.sdk.toponadapter.klein;

/**
 * Whether the Klein network adapter of TopOn has been started; this build has no such adapter,
 * so it never is.
 */
public class KleinAdapterManager {
    private static final KleinAdapterManager INSTANCE = new KleinAdapterManager();
    /**
     * Nothing here sets it, so it stays false.
     */
    private boolean mHasInit;

    public static KleinAdapterManager getInstance() {
        return INSTANCE;
    }

    public boolean isHasInit() {
        return mHasInit;
    }
}
