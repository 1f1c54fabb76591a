/*
 * Acts as the single entry point a host game calls for setup, login, payment, role reporting and
 * lifecycle events. The one shared instance holds the appId from init, the userId and sessionId
 * read from preferences, and a list of open dialogs that dialogs in this package add themselves
 * to. Login opens a quick-login dialog when a saved session exists and a phone-login dialog
 * otherwise. Payments go to ServerApi.pay together with a PayHandler. A web payment's outcome
 * comes back through onActivityResult as a pay_result extra, which is turned into a code and sent
 * to each PurchaseDialog still in the list.
 */
package com.calvebex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class TXWSDK {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one set of fields.
     */
    private static final TXWSDK instance = new TXWSDK();

    private String userId;
    private String sessionId;
    private int appId;
    /**
     * Shared with the dialogs themselves. UpdateDownloadDialog, for one, adds itself when
     * constructed and removes itself when dismissed.
     */
    private List<Dialog> dialogs = new ArrayList<>();
    /**
     * Passed into every ServerApi.pay call. showPayDialog opens a PurchaseDialog with the given
     * voucher amount, and failPurchase reports CODE_FAILURE with the caller's extras unchanged.
     */
    private PayHandler payHandler = new PayHandler() {
        @Override
        public void showPayDialog(Activity activity, int voucherAmount, Bundle extras, Callback callback) {
            new PurchaseDialog(activity, voucherAmount, extras, callback).show();
        }

        @Override
        public void failPurchase(Bundle extras, Callback callback) {
            callback.onResult(TXWSDK.CODE_FAILURE, extras);
        }
    };

    @Keep
    private TXWSDK() {
    }

    @Keep
    public static TXWSDK getInstance() {
        return instance;
    }

    /**
     * Sends one result code to the listener of each PurchaseDialog in the open-dialog list and
     * skips other dialog types. A code other than the three known ones changes nothing, and with
     * no purchase dialog open the result is dropped.
     */
    private void handlePayResult(int code) {
        for (Dialog dialog : dialogs) {
            if (dialog instanceof PurchaseDialog) {
                PurchaseDialog.ResultListener listener = ((PurchaseDialog) dialog).getResultListener();
                switch (code) {
                    case CODE_SUCCESS:
                        listener.onPaySuccess();
                        break;

                    case CODE_FAILURE:
                        listener.onPayFailed();
                        break;

                    case CODE_CANCEL:
                        listener.onPayCancelled();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private void restoreSession(Context context) {
        // Overwrites both fields from the private TXWSDK preferences file. A missing key yields
        // null, which login treats as having no saved session.
        SharedPreferences prefs = context.getSharedPreferences("TXWSDK", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", null);
        sessionId = prefs.getString("session_id", null);
    }

    List<Dialog> getDialogs() {
        return dialogs;
    }

    int getAppId() {
        return appId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Keep
    public void init(Activity activity, int appId, Callback callback) {
        // Stored before the update check, so getAppId already returns it for anything that check
        // starts.
        this.appId = appId;
        ServerApi.checkUpdate(activity, callback);
    }

    @Keep
    public void login(Activity activity, Callback callback) {
        // The session is reloaded from preferences on every call, replacing whatever was held in
        // memory.
        restoreSession(activity);

        // Both values must be non-empty for quick login. For example, a stored userId with no
        // sessionId still falls back to the phone-login dialog.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sessionId)) {
            switchLogin(activity, callback);
        } else {
            new SpeedLoginDialog(activity, false, callback).show();
        }
    }

    @Keep
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes are not checked. Any result that carries a pay_result extra
        // counts as a payment result and is matched case-insensitively, so SUCCESS and success
        // both map to CODE_SUCCESS, while other strings are ignored.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String result = bundle != null ? bundle.getString("pay_result") : null;
            // Results without a pay result do not belong to a payment
            if (result == null) {
                return;
            }
            if (result.equalsIgnoreCase("success")) {
                handlePayResult(CODE_SUCCESS);
            } else if (result.equalsIgnoreCase("fail")) {
                handlePayResult(CODE_FAILURE);
            } else if (result.equalsIgnoreCase("cancel")) {
                handlePayResult(CODE_CANCEL);
            }
        }
    }

    @Keep
    public void onDestroy(Activity activity) {
        // Dismisses every tracked dialog when the host activity is destroyed, then empties the
        // list so later pay results find no dialogs from that activity.
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    @Keep
    public void onPause(Activity activity) {
    }

    @Keep
    public void onRestart(Activity activity) {
    }

    @Keep
    public void onResume(Activity activity) {
    }

    @Keep
    public void onStart(Activity activity) {
    }

    @Keep
    public void onStop(Activity activity) {
    }

    @Keep
    public void purchase(Activity activity, Bundle params, Callback callback) {
        // An absent string key comes back as null and an absent int key as 0, so a missing price
        // or serverId is passed on as 0 rather than rejected here.
        String roleId = params.getString(ROLE_ID);
        int serverId = params.getInt(SERVER_ID);
        String cpOrderId = params.getString(CP_ORDER_ID);
        String payload = params.getString(PAYLOAD);
        String productId = params.getString(PRODUCT_ID);
        String productName = params.getString(PRODUCT_NAME);
        int price = params.getInt(PRICE);

        // The session fields hold whatever the last login or setter left; before any of these they
        // are null.
        ServerApi.pay(activity, userId, sessionId, roleId, serverId, cpOrderId, payload, productId, productName, price, params, callback, payHandler);
    }

    @Keep
    public void submitExtraData(Activity activity, Bundle params) {
        String roleId = params.getString(ROLE_ID);
        String roleName = params.getString(ROLE_NAME);
        int roleLevel = params.getInt(ROLE_LEVEL);
        int serverId = params.getInt(SERVER_ID);
        ServerApi.logEvent(activity, userId, sessionId, roleId, roleName, roleLevel, serverId);
    }

    @Keep
    public void switchLogin(Activity activity, Callback callback) {
        new PhoneLoginDialog(activity, false, callback).show();
    }

    /**
     * Implemented by the payHandler field above and passed to ServerApi.pay.
     */
    interface PayHandler {
        void showPayDialog(Activity activity, int voucherAmount, Bundle extras, Callback callback);

        void failPurchase(Bundle extras, Callback callback);
    }

    /**
     * The single result channel for public calls. failPurchase, for example, calls it with
     * CODE_FAILURE and the extras Bundle.
     */
    @Keep
    public interface Callback {
        void onResult(int code, Bundle params);
    }

    /**
     * Numeric result codes. WeixinH5PayActivity maps them to the strings fail, success and cancel,
     * and onActivityResult maps those strings back.
     */
    @Keep
    public static final int CODE_FAILURE = 0;
    @Keep
    public static final int CODE_SUCCESS = 1;
    @Keep
    public static final int CODE_CANCEL = 2;
    @Keep
    public static final String USER_ID = "user_id";
    @Keep
    public static final String USER_NAME = "user_name";
    @Keep
    public static final String SESSION_ID = "session_id";

    /**
     * Bundle keys that purchase and submitExtraData read from the caller's params.
     */
    @Keep
    public static final String ROLE_ID = "roleId";
    @Keep
    public static final String ROLE_NAME = "roleName";
    @Keep
    public static final String ROLE_LEVEL = "roleLevel";
    @Keep
    public static final String SERVER_ID = "serverId";
    @Keep
    public static final String CP_ORDER_ID = "cpOrderId";
    @Keep
    public static final String PAYLOAD = "payload";
    @Keep
    public static final String PRODUCT_ID = "productId";
    @Keep
    public static final String PRODUCT_NAME = "productName";
    @Keep
    public static final String PRICE = "price";
    @Keep
    public static final String ORDER_ID = "orderId";
}
