/*
 * Reads an install-package reply, with code, message and a nested data object holding a flag, file
 * path and size.
 */
package com.calvebex.sdk.model;

/**
 * 安装包信息响应
 * <p>
 */

public class FileInfoResponse {

    private int code;
    private String msg;
    private FileData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * This getter and the two below dereference data directly, so they throw NullPointerException
     * when the reply had no data object.
     */
    public int getFlag() {
        return data.flag;
    }

    public String getFilepath() {
        return data.filepath;
    }

    public String getSize() {
        return data.size;
    }

    private class FileData {

        @SuppressWarnings("unused")
        private int flag;
        @SuppressWarnings("unused")
        private String filepath, size;
    }
}
