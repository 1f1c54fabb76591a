/*
 * Reads a reply whose data object holds one order_info string, exposed through getOrderInfo.
 */
package com.calvebex.sdk.model;

/**
 * 订单信息响应
 */

public class OrderInfoResponse {

    private int code;
    private String msg;
    private OrderInfoData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderInfo() {
        // Throws NullPointerException if the reply had no data object.
        return data.order_info;
    }

    private class OrderInfoData {

        @SuppressWarnings("unused")
        private String order_info;
    }
}
