/*
 * Carries the numeric code and message of a server reply. Gson sets both fields, since nothing in
 * this class assigns them.
 */
package com.calvebex.sdk.model;

/**
 * 公共响应
 */

public class BaseResponse {

    @SuppressWarnings("unused")
    private int code;
    @SuppressWarnings("unused")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
