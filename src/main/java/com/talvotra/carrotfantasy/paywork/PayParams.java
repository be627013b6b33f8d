/*
 * Immutable values that AutoChannel builds from a PayOrder: the description as product name, the
 * price as a decimal string (600 becomes "600"), and real_order_id as order id.
 */
package com.talvotra.carrotfantasy.paywork;

/**
 * 交给支付 SDK 封装（PayWrapper）的支付参数。
 */
public class PayParams {
    private final String productName;
    private final String orderAmount;
    private final String orderId;

    public PayParams(String productName, String orderAmount, String orderId) {
        this.productName = productName;
        this.orderAmount = orderAmount;
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }
}
