/* Stand-in for the battle library's reporting, which this build cannot have: each call is logged. */
package com.meta.mpg.battlelib;

import android.util.Log;

public class BattleUtils {

    public static void sendGamingInfo(int step, String name) {
        Log.i("BattleUtils", "sendGamingInfo " + step + " " + name);
    }
}
