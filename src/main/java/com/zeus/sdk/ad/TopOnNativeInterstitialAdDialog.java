/*
 * A Dialog for native interstitial ads with a transparent window background, an optional
 * non-cancelable mode, and a listener that sees every touch event before normal dispatch.
 */
package com.zeus.sdk.ad;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.Window;

/**
 * TopOn原生插屏广告Dialog
 */
public class TopOnNativeInterstitialAdDialog extends Dialog {

    private OnDispatchTouchEvent mListener;

    public TopOnNativeInterstitialAdDialog(Context context) {
        this(context, false);
    }

    public TopOnNativeInterstitialAdDialog(Context context, boolean cancel) {
        // The style is looked up by name in the app's package, so the host must define
        // ares_ad_restart_style.
        this(context, context.getResources().getIdentifier("ares_ad_restart_style", "style", context.getPackageName()), cancel);
    }

    public TopOnNativeInterstitialAdDialog(Context context, int theme) {
        this(context, theme, false);
    }

    public TopOnNativeInterstitialAdDialog(Context context, int theme, boolean cancel) {
        super(context, theme);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setTitle(null);
        // With cancel false, back presses and outside touches do not dismiss the dialog; with true
        // the Dialog defaults stay.
        if (!cancel) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // The listener's reaction cannot stop the event; dispatch always continues to super, whose
        // result is returned.
        if (mListener != null) {
            mListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchTouchEvent(OnDispatchTouchEvent listener) {
        mListener = listener;
    }

    public interface OnDispatchTouchEvent {

        void dispatchTouchEvent(MotionEvent ev);
    }
}
