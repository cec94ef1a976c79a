/* Stand-in for the Unity engine's player view, which this build cannot have: a plain view that
 * logs each message sent to the game's scripts; the other calls the activity makes do nothing here. */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnitySendMessage";

    public UnityPlayer(Context context) {
        super(context);
    }

    /** One log line (tag UnitySendMessage) per message: object, method, argument. */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, gameObject + " " + method + " " + arg);
    }

    /**
     * These are empty here, unlike Unity, whose resume and pause resume and pause the running
     * engine.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        removeAllViews();
    }

    public void newIntent(Intent intent) {
    }

    public void windowFocusChanged(boolean hasFocus) {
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
