package com.zeus.core.api.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * A listener of the game activity's lifecycle, registered with ActivityLifecycleManager; it
 * overrides the calls it needs.
 */
public abstract class ActivityLifecycleAdapter {
    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Receives every permission result of the activity, including AresSDK's own request with code
     * 1000, so check requestCode.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
