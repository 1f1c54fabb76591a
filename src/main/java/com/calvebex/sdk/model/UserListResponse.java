/*
 * Reads a reply whose data object holds a list of UserSession entries, each deserialized by Gson.
 */
package com.calvebex.sdk.model;

import com.calvebex.sdk.account.UserSession;

import java.util.List;

/**
 * 用户列表响应
 * <p>
 */

public class UserListResponse {

    private int code;
    private String msg;
    private UserListData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<UserSession> getUsers() {
        // This returns the deserialized list itself, and throws if data is null. An empty JSON
        // array gives an empty list.
        return data.user;
    }

    private class UserListData {

        @SuppressWarnings("unused")
        private List<UserSession> user;
    }
}
