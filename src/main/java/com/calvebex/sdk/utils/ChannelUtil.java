/*
 * Supplies the channel id that every request body sends.
 */
package com.calvebex.sdk.utils;

/**
 * 渠道工具
 * <p>
 */
public final class ChannelUtil {

    /**
     * This always returns 1.
     */
    public static int getChannelId() {
        return 1;
    }
}
