/*
 * Builds the protocol 10014 body, which carries only an order id.
 */
package com.calvebex.sdk.model;

/**
 * 订单查询请求
 */

public class OrderQueryRequest {

    private int protocol = 10014;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private String orderid;

    public OrderQueryRequest(String orderid) {
        this.orderid = orderid;
    }
}
