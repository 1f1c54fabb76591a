/*
 * Holds the game id that cc passes to TXWSDK during initialization.
 */
package com.calvebex.xywz.miaole;

public interface Config {
    /**
     * 游戏的id
     */
    int gameId = 2;
}
