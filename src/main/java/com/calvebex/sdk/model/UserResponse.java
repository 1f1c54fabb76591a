/*
 * Reads a user reply, whose data object maps directly onto a UserSession.
 */
package com.calvebex.sdk.model;

import com.calvebex.sdk.account.UserSession;

/**
 * 用户信息响应
 * <p>
 */

public class UserResponse {

    private int code;
    private String msg;
    private UserSession data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserSession getUser() {
        // This returns null when the reply has no data object.
        return data;
    }
}
