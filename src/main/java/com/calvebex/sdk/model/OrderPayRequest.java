/*
 * Builds the protocol 10012 body for an order id.
 */
package com.calvebex.sdk.model;

/**
 * 获取支付插件TN请求
 */

public class OrderPayRequest {

    private int protocol = 10012;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private String orderid;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private int coin_used;

    public OrderPayRequest(String orderid, boolean coinUsed) {
        this.orderid = orderid;
        // Maps the boolean to 1 or 0, e.g. true sends coin_used 1.
        this.coin_used = coinUsed ? 1 : 0;
    }
}
