/*
 * Builds the protocol 10005 body from a login name alone.
 */
package com.calvebex.sdk.model;

/**
 * 用户名请求
 * <p>
 */

public class UserNameRequest {

    private int protocol = 10005;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private String loginname;

    public UserNameRequest(String loginname) {
        this.loginname = loginname;
    }
}
