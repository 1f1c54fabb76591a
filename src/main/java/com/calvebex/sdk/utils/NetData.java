package com.calvebex.sdk.utils;

/**
 * 网络数据加密或解密
 * <p>
 */
final class NetData {

    static {
        // The native library must load before parse or wrap can run; if it is absent, loading
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("txwsdk");
    }

    /**
     * 解析响应数据
     *
     * @param res 响应数据
     * @return 原始数据
     */
    static native String parse(String res);

    /**
     * 包装请求数据
     *
     * @param req 原始数据
     * @return 包装后的数据
     */
    static native String wrap(String req);
}
