/* Stand-in for the Unity engine's player view, which this build cannot have: a plain view that
 * logs each message sent to the game's scripts and keeps the state the activity gives it. */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnitySendMessage";
    private boolean mResumed;
    private boolean mFocused;
    private Intent mIntent;

    public UnityPlayer(Context context) {
        super(context);
    }

    /** One log line (tag UnitySendMessage) per message: object, method, argument. */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, gameObject + " " + method + " " + arg);
    }

    public void resume() {
        mResumed = true;
    }

    public void pause() {
        mResumed = false;
    }

    public void stop() {
        mResumed = false;
    }

    public void destroy() {
        mResumed = false;
        removeAllViews();
    }

    public void newIntent(Intent intent) {
        mIntent = intent;
    }

    public void windowFocusChanged(boolean hasFocus) {
        mFocused = hasFocus;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void lowMemory() {
    }

    /** No engine runs here, so no event is consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
