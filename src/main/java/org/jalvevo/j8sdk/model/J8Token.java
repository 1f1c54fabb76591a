/*
 * Plain holder filled field by field through setters, with no checks on any value. suc stays false
 * and the strings stay null until they are set. extension can be written but has no getter, so
 * this class cannot read it back.
 */
package org.jalvevo.j8sdk.model;

/**
 * The game server's answer to a login protocol.
 */
public class J8Token {

    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Only a setter exists for extension; no method here exposes the stored value.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }
}
