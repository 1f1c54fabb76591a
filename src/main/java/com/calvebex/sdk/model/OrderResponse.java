/*
 * Reads an order-creation reply with a nested data object holding the order id and a coin count.
 */
package com.calvebex.sdk.model;

/**
 * 创建订单响应
 * <p>
 */

public class OrderResponse {

    private int code;
    private String msg;
    private OrderData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        // Both getters read data without a null check, so a reply without data makes them throw.
        return data.orderid;
    }

    public int getCoin() {
        return data.coin;
    }

    private class OrderData {

        @SuppressWarnings("unused")
        private String orderid;
        @SuppressWarnings("unused")
        private int coin;
    }
}
