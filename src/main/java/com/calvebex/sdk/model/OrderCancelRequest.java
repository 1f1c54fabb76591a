/*
 * Builds the protocol 10016 body for an order id.
 */
package com.calvebex.sdk.model;

/**
 * 订单取消请求
 */

public class OrderCancelRequest {

    private int protocol = 10016;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private String orderid;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private int coin_used;

    public OrderCancelRequest(String orderid, boolean coinUsed) {
        this.orderid = orderid;
        // The boolean becomes an integer in the JSON, e.g. true gives coin_used 1.
        this.coin_used = coinUsed ? 1 : 0;
    }
}
