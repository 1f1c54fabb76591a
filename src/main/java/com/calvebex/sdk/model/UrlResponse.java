/*
 * Reads a reply whose data object holds a single url string.
 */
package com.calvebex.sdk.model;

/**
 * URL响应
 * <p>
 */

public class UrlResponse {

    @SuppressWarnings("unused")
    private int code;
    @SuppressWarnings("unused")
    private String msg;
    private UrlData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        // This throws NullPointerException when data is missing, so a caller should check getCode
        // first.
        return data.url;
    }

    private class UrlData {

        @SuppressWarnings("unused")
        private String url;
    }
}
