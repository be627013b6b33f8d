/*
 * An immutable order. The channels pass real_order_id to the pay SDK, as the WeChat prepay id or
 * the UC order id. On success, they hand order_id back to the game.
 */
package com.talvotra.carrotfantasy.paywork;

/**
 * 一笔支付订单：本地生成的订单号和游戏给出的商品、价格、数量、订单号、支付方式。
 */
public class PayOrder {
    public final String real_order_id;
    public final int price;
    public final String description;
    public final int count;
    public final String order_id;
    public final int itemId;
    public final int paytype;

    public PayOrder(String real_order_id, int price, String description, int count, String order_id, int itemId, int paytype) {
        this.real_order_id = real_order_id;
        this.price = price;
        this.description = description;
        this.count = count;
        this.order_id = order_id;
        this.itemId = itemId;
        this.paytype = paytype;
    }
}
