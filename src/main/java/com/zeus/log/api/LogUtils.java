package com.zeus.log.api;

import android.util.Log;

/**
 * The SDK's log calls, written to the Android log under the caller's tag.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Errors are only logged; nothing here throws or reports them anywhere else.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
