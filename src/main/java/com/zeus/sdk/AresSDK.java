/*
 * A singleton bridge that the game activity calls at each lifecycle step. onCreate reads the
 * manifest's requested permissions. It asks at once for those the platform rates dangerous and the
 * app does not yet hold. Every other method forwards its call and arguments to the listeners
 * through ActivityLifecycleManager.dispatch. The permission results come back the same way,
 * through onRequestPermissionResult.
 */
package com.zeus.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.os.Build;

import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The game activity's lifecycle, handed to the SDK's lifecycle listeners; at creation it asks for
 * the dangerous permissions the manifest declares and the app lacks.
 */
public class AresSDK {
    private static final String TAG = AresSDK.class.getName();
    /**
     * Listeners can tell this class's permission result apart from others by this request code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;
    private static final AresSDK INSTANCE = new AresSDK();

    public static AresSDK getInstance() {
        return INSTANCE;
    }

    public void onCreate() {
        Activity activity = ZeusPlatform.getInstance().getActivity();
        // Runtime permissions exist only from API 23; below that they are granted at install, and
        // with no activity there is nothing to ask from.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none, so the loop then runs
            // over an empty array.
            for (String permission : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
                if (isDangerous(pm, permission) && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the list stays empty and no request is made.
            LogUtils.e(TAG, "[permissions not read] " + e);
        }
        LogUtils.d(TAG, "[request permissions] " + missing);
        // Skips the request when everything is already granted.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // protectionLevel mixes a base level with extra flag bits; masking keeps the base, so
            // a dangerous permission that also carries flags still matches.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission the platform does not know is treated as not dangerous and is never
            // requested.
            return false;
        }
    }

    public void onNewIntent(final Intent intent) {
        // Each forwarder hands dispatch a lambda that makes the same call, with the same
        // arguments, on one listener.
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onNewIntent(intent));
    }

    public void onRestart() {
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onRestart());
    }

    public void onStart() {
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onStart());
    }

    public void onResume() {
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onResume());
    }

    public void onPause() {
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onPause());
    }

    public void onStop() {
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onStop());
    }

    public void onDestroy() {
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onDestroy());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onActivityResult(requestCode, resultCode, data));
    }

    /**
     * Forwards results for every request code, not only the one used in onCreate.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityLifecycleManager.getInstance().dispatch(
                listener -> listener.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onConfigurationChanged(newConfig));
    }
}
