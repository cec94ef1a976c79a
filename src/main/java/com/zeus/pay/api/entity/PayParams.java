package com.zeus.pay.api.entity;

/**
 * What the game asks to buy; the price is in the unit the game's catalogue gives.
 */
public class PayParams {
    /**
     * Defaults to 0, and the product id to null, until the setters run.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }
}
