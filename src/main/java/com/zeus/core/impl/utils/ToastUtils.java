/*
 * Shows long toasts; showToast uses ZeusSDK's Application as context, so ZeusSDK.init must have
 * run.
 */
package com.zeus.core.impl.utils;

import android.content.Context;
import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;

public class ToastUtils {

    public static void showToast(String msg) {
        showLong(ZeusSDK.getInstance().getApplication(), msg);
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
