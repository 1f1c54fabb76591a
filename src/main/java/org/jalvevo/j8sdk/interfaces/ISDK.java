/*
 * Declares the operations an SDK adapter exposes: setup, login variants, logout, extra-data and
 * payment submission, feature checks, exit, and game and channel IDs.
 */
package org.jalvevo.j8sdk.interfaces;

public interface ISDK {
    void initSDK();
    void login();
    void loginCustom(String param);
    void switchLogin();
    void logout();
    void submitExtraData(String extraData);
    void pay(String payData);
    boolean isSupportAccountCenter();
    void showAccountCenter();
    boolean isSupportLogout();
    boolean isSupportExit();
    void quitApplication();
    void exit();
    String getGameID();
    String getChannelID();
}
