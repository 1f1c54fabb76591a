/*
 * Connects J8SDK calls to the TXWSDK singleton, which is initialized with Config.gameId.
 * onActivityCreate stores the J8UnityContext and starts init; initCallback then sets isInit and
 * sends OnInitSuc, or finishes the activity on failure. Login and account switching share
 * loginCallback, which sends the TXWSDK session to the game server as protocol 10002 and lets
 * loginListener report OnLoginSuc to Unity. Role data and payments go to TXWSDK as Bundles, and
 * only a successful purchase reaches Unity as OnPaySuc.
 */
package com.calvebex.xywz.miaole;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.calvebex.sdk.TXWSDK;

import org.jalvevo.j8sdk.J8Protocol;
import org.jalvevo.j8sdk.J8SDK;
import org.jalvevo.j8sdk.J8UnityContext;
import org.jalvevo.j8sdk.model.J8Token;
import org.jalvevo.j8sdk.model.PayParams;
import org.jalvevo.j8sdk.model.UserExtraData;
import org.json.JSONObject;

public class cc extends J8SDK {
    private static final String TAG = "Unity";
    /**
     * Set in onActivityCreate before init starts; every callback below sends through it.
     */
    private J8UnityContext context;
    /**
     * Set only by initCallback on success; init() reads it to resend OnInitSuc.
     */
    private boolean isInit;

    @Override
    protected J8UnityContext getJ8UnityContext() {
        return context;
    }

    @Override
    public void onActivityCreate(J8UnityContext context) {
        this.context = context;
        // No OnInitSuc is sent here; it waits for initCallback.
        TXWSDK.getInstance().init(context, Config.gameId, initCallback);
    }

    @Override
    public void onActivityRestart(J8UnityContext context) {
        TXWSDK.getInstance().onRestart(context);
    }

    @Override
    public void onActivityStart(J8UnityContext context) {
        TXWSDK.getInstance().onStart(context);
    }

    @Override
    public void onActivityResume(J8UnityContext context) {
        TXWSDK.getInstance().onResume(context);
    }

    @Override
    public void onActivityPause(J8UnityContext context) {
        TXWSDK.getInstance().onPause(context);
    }

    @Override
    public void onActivityStop(J8UnityContext context) {
        TXWSDK.getInstance().onStop(context);
    }

    @Override
    public void onActivityDestroy(J8UnityContext context) {
        TXWSDK.getInstance().onDestroy(context);
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TXWSDK.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void init() {
        // Before initCallback has succeeded this does nothing, since the callback sends OnInitSuc
        // itself.
        if (isInit) {
            context.sendCallback("OnInitSuc", null);
        }
    }

    @Override
    public void login() {
        TXWSDK.getInstance().login(context, loginCallback);
    }


    @Override
    public void loginCustom(String customData) {
    }

    @Override
    public void switchLogin() {
        // Shares loginCallback with login, so a switch also ends in OnLoginSuc with
        // isSwitchAccount false.
        TXWSDK.getInstance().switchLogin(context, loginCallback);
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        // Only the entryGameView report is forwarded and other types are ignored; a null type
        // throws NullPointerException. Role level arrives as a string and must parse as an int,
        // e.g. "10" becomes 10, otherwise NumberFormatException is thrown. The money amount is
        // narrowed to int by the cast.
        if (extraData.getDataType().equals("entryGameView")) {
            Bundle bundle = new Bundle();
            bundle.putString("roleId", extraData.getRoleID());
            bundle.putString("roleName", extraData.getRoleName());
            bundle.putInt("roleLevel", Integer.parseInt(extraData.getRoleLevel()));
            bundle.putInt("serverId", extraData.getServerID());
            bundle.putInt("moneyNum", (int) extraData.getMoneyNum());
            bundle.putInt("vip", extraData.getVip());
            Log.d(null, "vip -----" + extraData.getVip());
            TXWSDK.getInstance().submitExtraData(context, bundle);
        }
    }

    @Override
    public void exit() {

    }

    @Override
    public void pay(PayParams data) {
        // Server id arrives as a string and must parse as an int, e.g. "12" becomes 12, or
        // Integer.parseInt throws before the purchase starts; payload is always empty.
        Bundle bundle = new Bundle();
        bundle.putString("cpOrderId", data.getOrderID());
        bundle.putString("productId", data.getProductId());
        bundle.putString("productName", data.getProductName());
        bundle.putInt("price", data.getPrice());
        bundle.putString("roleId", data.getRoleId());
        bundle.putInt("serverId", Integer.parseInt(data.getServerId()));
        bundle.putString("payload", "");
        TXWSDK.getInstance().purchase(context, bundle, purchaseCallback);
    }

    /**
     * All three support flags are false, matching the empty logout, exit and account center
     * methods.
     */
    @Override
    public boolean isSupportExit() {
        return false;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return false;
    }

    @Override
    public boolean isSupportLogout() {
        return false;
    }

    @Override
    public void quitApplication() {
    }

    // code 1: 初始化成功, code 0: 退出
    private TXWSDK.Callback initCallback = new TXWSDK.Callback() {
        @Override
        public void onResult(int code, Bundle message) {
            // Codes other than CODE_SUCCESS and CODE_FAILURE are ignored; a failure closes the
            // Unity activity instead of sending a callback.
            switch (code) {
                case TXWSDK.CODE_SUCCESS:
                    isInit = true;
                    context.sendCallback("OnInitSuc", null);
                    break;
                case TXWSDK.CODE_FAILURE:
                    context.finish();
                    break;
            }
        }
    };

    private TXWSDK.Callback loginCallback = new TXWSDK.Callback() {
        @Override
        public void onResult(int code, Bundle message) {
            // Any code other than CODE_SUCCESS is ignored, so Unity gets no login result then.
            switch (code) {
                case TXWSDK.CODE_SUCCESS:
                    // user_id, user_name and session_id from the result Bundle go out as
                    // sdkUserId, sdkUserName and sessionId in protocol 10002.
                    String userId = message.getString("user_id");
                    String userName = message.getString("user_name");
                    String sessionId = message.getString("session_id");

                    try {
                        J8Protocol j8Protocol = new J8Protocol("10002");
                        j8Protocol.put("sdkUserId", userId);
                        j8Protocol.put("sdkUserName", userName);
                        j8Protocol.put("sessionId", sessionId);
                        executeProtocol(j8Protocol, loginListener);
                    } catch (Exception e) {

                    }

                    break;
            }
        }
    };

    /**
     * OnLoginSuc is sent whatever the outcome. With no reply, or one that cannot be parsed, isSuc is
     * false.
     */
    private ProtocolExecutionListener loginListener = new ProtocolExecutionListener() {

        @Override
        public void onFinish(String jsonStr) {
            JSONObject json = new JSONObject();
            try {
                json.put("isSuc", false);
                J8Token ret = parseJ8Token(jsonStr);
                json.put("isSuc", ret.isSuc());
                json.put("isSwitchAccount", false);

                // User fields are added only when the reply parses as a success.
                if (ret.isSuc()) {
                    json.put("userID", ret.getUserID());
                    json.put("sdkUserID", ret.getSdkUserID());
                    json.put("username", ret.getUsername());
                    json.put("sdkUsername", ret.getSdkUsername());
                    json.put("token", ret.getToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Placed outside the try so that it runs even after an exception.
            context.sendCallback("OnLoginSuc", json.toString());
        }
    };

    private TXWSDK.Callback purchaseCallback = new TXWSDK.Callback() {

        @Override
        public void onResult(int code, Bundle message) {
            // Only CODE_SUCCESS reaches Unity as OnPaySuc; all other codes are dropped.
            switch (code) {
                case TXWSDK.CODE_SUCCESS:
                    context.sendCallback("OnPaySuc", null);
                    break;
            }
        }
    };

}
