/*
 * Holds the order the game passes to pay; each field goes once into the order-create request, and
 * the object itself is then handed to the billing screen.
 */
package com.torrora.android.sdk.bean;

/** The game's order: its own order id, the store product, what it is called and what it costs. */
public class QGOrderInfo {
    /**
     * Sent as productOrderId, and reported back as orderId when order creation fails.
     */
    private String productOrderId;
    /**
     * Sent as goodsId, and reported as productId on failure.
     */
    private String goodsId;
    private String orderSubject;
    /**
     * Sent through String.valueOf, so 0.99 goes as "0.99".
     */
    private double amount;
    private String suggestCurrency;

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderSubject() {
        return orderSubject;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getSuggestCurrency() {
        return suggestCurrency;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        this.suggestCurrency = suggestCurrency;
    }
}
