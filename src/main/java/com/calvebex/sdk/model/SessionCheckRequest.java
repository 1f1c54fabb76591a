/*
 * Builds the protocol 10020 body, which holds just an account id and a session id.
 */
package com.calvebex.sdk.model;

/**
 * 会话校验请求
 * <p>
 */

public class SessionCheckRequest {

    private int protocol = 10020;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private String accountid, sessionid;

    public SessionCheckRequest(String accountid, String sessionid) {
        this.accountid = accountid;
        this.sessionid = sessionid;
    }
}
