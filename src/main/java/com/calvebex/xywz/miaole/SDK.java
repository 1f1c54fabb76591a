/*
 * Connects the J8SDK game bridge to the QuickSDK Sdk, User and Payment singletons.
 * onActivityCreate must run first: it stores the J8UnityContext that every later call and notifier
 * uses, registers the notifiers, then initializes the Sdk with the product code and key. Activity
 * lifecycle events are forwarded to Sdk, while login, logout, pay and role data calls are turned
 * into User and Payment requests. Results come back through the notifiers, which report to Unity
 * with sendCallback names such as OnLoginSuc, OnLogout, OnSwitchLogin and OnPaySuc; a QuickSDK
 * login is first sent to the game server as protocol 20011.
 */
package com.calvebex.xywz.miaole;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.TextView;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.jalvevo.j8sdk.J8Protocol;
import org.jalvevo.j8sdk.J8SDK;
import org.jalvevo.j8sdk.J8UnityContext;
import org.jalvevo.j8sdk.model.J8Token;
import org.jalvevo.j8sdk.model.PayParams;
import org.jalvevo.j8sdk.model.UserExtraData;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK extends J8SDK {
    private static final String TAG = "Unity";
    /**
     * Set in onActivityCreate; every notifier, dialog and sendCallback in this class goes through
     * this field, so it must be set before any other method runs.
     */
    private J8UnityContext context;
    /**
     * Application context taken from J8Application in onActivityCreate; getResId resolves resource
     * names against it.
     */
    private Context mContext;
    /**
     * Set to true only by the InitNotifier's onSuccess; init() checks it before resending
     * OnInitSuc.
     */
    private boolean isInit;
    boolean isLandscape = false;
    private TextView infoTv;

    /**
     * Both values go to Sdk.init; the product code is also sent with the 20011 login protocol.
     */
    private String productCode = "YOUR_PRODUCT_CODE"; // 产品Code
    private String productKey = "YOUR_PRODUCT_KEY"; // 产品Key

    @Override
    protected J8UnityContext getJ8UnityContext() {
        return context;
    }

    @Override
    public void onActivityCreate(J8UnityContext context) {
        // Stored first because the notifiers registered next and the OnInitSuc callback below both
        // read this field.
        this.context = context;
        mContext = J8Application.getContext();
        //是否横屏,在init Sdk之前设置，false为竖屏，true为横屏
        QuickSDK.getInstance().setIsLandScape(isLandscape);
        // Notifiers are set before Sdk.init, so they are in place for any result that init
        // reports.
        initQkNotifiers();
        Sdk.getInstance().init(context, productCode, productKey);
        // OnInitSuc is sent as soon as Sdk.init returns, without waiting for the InitNotifier;
        // init() can send it again once isInit is true.
        context.sendCallback("OnInitSuc", null);
        Sdk.getInstance().onCreate(context);
    }

    /**
     * Each lifecycle override from here on passes the event straight to the Sdk singleton;
     * configuration changes are ignored.
     */
    @Override
    public void onActivityRestart(J8UnityContext context) {
        Sdk.getInstance().onRestart(context);
    }

    @Override
    public void onActivityStart(J8UnityContext context) {
        Sdk.getInstance().onStart(context);
    }

    @Override
    public void onActivityResume(J8UnityContext context) {
        Sdk.getInstance().onResume(context);
    }

    @Override
    public void onActivityPause(J8UnityContext context) {
        Sdk.getInstance().onPause(context);
    }

    @Override
    public void onActivityStop(J8UnityContext context) {
        Sdk.getInstance().onStop(context);
    }

    @Override
    public void onActivityDestroy(J8UnityContext context) {
        Sdk.getInstance().onDestroy(context);
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the stored context rather than a parameter, so it depends on onActivityCreate
        // having run.
        Sdk.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void init() {
        // Sends OnInitSuc only after the InitNotifier has reported success; before that the call
        // does nothing.
        if (isInit) {
            context.sendCallback("OnInitSuc", null);
        }
    }

    @Override
    public void login() {
        // Starts the QuickSDK login; the outcome arrives in the LoginNotifier, which hands success
        // on to protocol 20011.
        User.getInstance().login(context);
    }


    @Override
    public void loginCustom(String customData) {

    }

    @Override
    public void switchLogin() {
        // Switching account is done as a logout, so a successful switch reaches Unity as OnLogout
        // through the LogoutNotifier.
        User.getInstance().logout(context);
    }

    @Override
    public void showAccountCenter() {

    }

    @Override
    public void logout() {
        User.getInstance().logout(context);
    }

    @Override
    public void exit() {
        // If QuickSDK shows its own exit dialog, Sdk.exit is called directly; otherwise a confirm
        // dialog comes first, and Cancel only closes it. On success the ExitNotifier finishes the
        // activity.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(context);
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(context);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        // Copies the role report into a GameRoleInfo; numeric server id, balance and vip level are
        // turned into strings, e.g. server 3 becomes "3".
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(String.valueOf(extraData.getServerID())); // 游戏区服ID
        roleInfo.setServerName(extraData.getServerName()); // 游戏区服名称
        roleInfo.setGameRoleName(extraData.getRoleName()); // 游戏角色名称
        roleInfo.setGameRoleID(extraData.getRoleID()); // 游戏角色Id
        roleInfo.setGameUserLevel(extraData.getRoleLevel()); // 游戏角色等级
        roleInfo.setGameBalance(String.valueOf(extraData.getMoneyNum())); // 角色游戏币余额
        roleInfo.setVipLevel(String.valueOf(extraData.getVip())); // vip等级
        // The third argument passes the create-role flag from the report unchanged.
        User.getInstance().setGameRoleInfo(context, roleInfo, extraData.getIsCreateRole());
    }

    @Override
    public void pay(PayParams data) {
        // The order carries an empty extras string and the buy count; the role part below holds
        // only role id, server id, role name and server name.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(data.getOrderID());
        orderInfo.setGoodsID(data.getProductId());
        orderInfo.setGoodsName(data.getProductName());
        orderInfo.setAmount(data.getPrice());
        orderInfo.setExtrasParams("");
        orderInfo.setCount(data.getBuyNum()); // 购买数量
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setGameRoleID(data.getRoleId()); // 游戏角色ID
        roleInfo.setServerID(data.getServerId()); // 游戏区服ID
        roleInfo.setGameRoleName(data.getRoleName()); // 游戏角色名称
        roleInfo.setServerName(data.getServerName()); // 游戏区服名称
        Log.e("pay: ", orderInfo.toString());
        Log.e("pay: ", roleInfo.toString());
        // The payment result comes back through the PayNotifier, where only success reaches Unity
        // as OnPaySuc.
        Payment.getInstance().pay(context, orderInfo, roleInfo);
    }

    @Override
    public boolean isSupportExit() {

        return true;
    }

    @Override
    public boolean isSupportAccountCenter() {

        return true;
    }

    @Override
    public boolean isSupportLogout() {

        return true;
    }

    @Override
    public void quitApplication() {

    }

    /**
     * Looks up a resource id by name and type in this app's package, e.g. ("tv_userInfo", "id");
     * getIdentifier returns 0 when no such resource exists.
     */
    public int getResId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    private void initView() {
        infoTv = context.findViewById(getResId("tv_userInfo", "id"));
    }

    /**
     * 初始化回调
     */
    private void initQkNotifiers() {
        // Registers one notifier per QuickSDK event through chained setters; each one either logs
        // the result or forwards it to Unity through the stored context.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.e("cc", "初始化成功");
                        // Only records readiness for later init() calls; this notifier sends
                        // nothing to Unity.
                        isInit = true;
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.e("cc", "初始化失败" + message);
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A null user is dropped, and no OnLoginSuc is sent in that case.
                        if (userInfo != null) {
                            Log.e("cc", "登陆成功\n\rUserId: " + userInfo.getUID() + "\n\r" + userInfo.getUserName());
                            try {
                                // The QuickSDK login is sent to the game server: uid, user name,
                                // token and product code go out as protocol 20011, and
                                // loginListener turns the reply into OnLoginSuc.
                                J8Protocol j8Protocol = new J8Protocol("20011");
                                j8Protocol.put("sdkuserid", userInfo.getUID());
                                j8Protocol.put("sdkusername", userInfo.getUserName());
                                j8Protocol.put("token", userInfo.getToken());
                                j8Protocol.put("product_code", productCode);
                                j8Protocol.put("uid", userInfo.getUID());
                                executeProtocol(j8Protocol, loginListener);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e("cc", "取消登录");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.e("cc", "登录失败:" + message);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.e("cc", "注销成功");
                        // Unity hears of a logout only on success; a failure is just logged.
                        context.sendCallback("OnLogout", null);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.e("cc", "注销失败" + message);
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // After a switch, Unity gets OnSwitchLogin with no user data, unlike
                        // login, which goes through protocol 20011 first.
                        if (userInfo != null) {
                            Log.e("cc", "切换账号成功" + "\n\rUserID:  " + userInfo.getUID() + "\n\rUserName:  " + userInfo.getUserName());
                            context.sendCallback("OnSwitchLogin", null);
                        }
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.e("cc", "切换账号失败" + message);
                    }

                    @Override
                    public void onCancel() {
                        Log.e("cc", "取消切换账号");
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        Log.e("cc", "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                        // Only success is forwarded; cancel and failure are logged without a Unity
                        // callback.
                        context.sendCallback("OnPaySuc", null);
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        Log.e("cc", "支付取消，cpOrderID:" + cpOrderID);
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        Log.e("cc", "支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        // Both paths in exit() end in Sdk.exit, so the Unity activity is closed
                        // here, once the Sdk reports a successful exit.
                        context.finish();
                    }

                    @Override
                    public void onFailed(String msg, String trace) {
                        Log.e("cc", "退出失败" + msg);
                    }
                });
    }

    /**
     * Reply to protocol 20011. OnLoginSuc is sent whatever the outcome: isSuc is false on failure,
     * also when there is no reply or it cannot be parsed.
     */
    private ProtocolExecutionListener loginListener = new ProtocolExecutionListener() {
        @Override
        public void onFinish(String jsonStr) {
            JSONObject json = new JSONObject();
            try {
                // Writing false first means that if parseJ8Token throws, the message still reports
                // failure.
                json.put("isSuc", false);
                J8Token ret = parseJ8Token(jsonStr);
                // 通知Unity层
                json.put("isSuc", ret.isSuc());
                json.put("isSwitchAccount", false);
                Log.e("Listener", json.toString());
                // User fields are added only on success, so a failed reply carries just isSuc and
                // isSwitchAccount, which is always false here.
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
            // Placed outside the try so that Unity gets an answer even after an exception.
            context.sendCallback("OnLoginSuc", json.toString());
        }
    };
}
