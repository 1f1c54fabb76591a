/*
 * Builds the protocol 10015 body for an order id.
 */
package com.calvebex.sdk.model;

/**
 * 订单确认请求
 */

public class OrderConfirmRequest {

    private int protocol = 10015;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private String orderid;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private int coin_used;

    public OrderConfirmRequest(String orderid, boolean coinUsed) {
        this.orderid = orderid;
        // The flag is sent as an integer: false gives coin_used 0, true gives 1.
        this.coin_used = coinUsed ? 1 : 0;
    }
}
