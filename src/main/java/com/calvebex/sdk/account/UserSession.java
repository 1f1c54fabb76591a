/*
 * Holds the account name, account id and session id from a user reply. It has no setters, so Gson
 * fills these fields through reflection.
 */
package com.calvebex.sdk.account;

/**
 * 会话信息
 * <p>
 */

public class UserSession {

    private String account;
    private String accountid;
    private String sessionid;

    public String getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountid;
    }

    public String getSessionId() {
        return sessionid;
    }
}
