/* Stand-in for the billing server that takes the game's payments, which this build cannot reach. */
package com.zeus.pay.billing;

import android.util.Log;

/**
 * Answers every payment unpaid; only a test's own call to approveNextPayment makes one paid.
 */
public class BillingServer {
    private static final String TAG = "BillingServer";
    private static boolean sApproveNext;

    public static void approveNextPayment() {
        sApproveNext = true;
    }

    /** Whether the order was paid. */
    public static boolean pay(String orderId, int price) {
        boolean paid = sApproveNext;
        sApproveNext = false;
        Log.i(TAG, "pay " + orderId + " price=" + price + " paid=" + paid);
        return paid;
    }
}
