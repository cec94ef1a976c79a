/*
 * Receives an order query's result: the orders found, or a failure code and message.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

public interface OnQueryPayOrderListener {
    void onQuerySuccess(List<PayOrderInfo> orders);

    void onQueryFailed(int code, String msg);
}
