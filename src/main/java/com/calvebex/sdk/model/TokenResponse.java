/*
 * Reads a reply whose data object holds one tn string, exposed through getTn.
 */
package com.calvebex.sdk.model;

/**
 * 支付插件TN响应
 */

public class TokenResponse {

    private int code;
    private String msg;
    private TokenData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTn() {
        // Throws NullPointerException if data is absent.
        return data.tn;
    }

    private class TokenData {

        @SuppressWarnings("unused")
        private String tn;
    }
}
