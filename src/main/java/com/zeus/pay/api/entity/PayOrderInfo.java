/*
 * An immutable order record: all three fields are set once in the constructor and only read
 * afterward; toString prints them for logs.
 */
package com.zeus.pay.api.entity;

/**
 * An order: its id, and the product and price it pays for.
 */
public class PayOrderInfo {
    private final String orderId;
    private final String productId;
    /**
     * Kept as given; the class does no unit conversion or range check.
     */
    private final int price;

    public PayOrderInfo(String orderId, String productId, int price) {
        this.orderId = orderId;
        this.productId = productId;
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "PayOrderInfo{orderId=" + orderId + ",productId=" + productId + ",price=" + price + "}";
    }
}
