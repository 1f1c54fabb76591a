/*
 * Reads a reply that carries only a code and a message.
 */
package com.calvebex.sdk.model;

/**
 * 消息响应
 * <p>
 */

public class MessageResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
