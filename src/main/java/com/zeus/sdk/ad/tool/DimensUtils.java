/*
 * Converts dp to pixels by screen density, rounding to nearest: 10 dp at density 2.75 gives 28.
 */
package com.zeus.sdk.ad.tool;

import android.content.Context;

public class DimensUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
