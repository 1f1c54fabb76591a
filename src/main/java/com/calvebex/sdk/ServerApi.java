/*
 * Wraps each ApiService endpoint in a static helper that builds the request body, enqueues the
 * call and turns the reply into calls on a caller-supplied callback, listener or handler. Most
 * helpers follow one pattern: a body with code 1 is success; any other code shows the server's
 * message in a toast and reports failure; a null body reports failure without a toast; and a
 * transport failure shows a fixed network message. login and authenticate save the returned
 * session through saveUser, which writes both the preferences and the TXWSDK singleton. For
 * payments, pay puts the new order id into the bundle before handing off to showPayDialog, and the
 * later order calls take that id back in.
 */
package com.calvebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.calvebex.sdk.account.UserSession;
import com.calvebex.sdk.model.BaseResponse;
import com.calvebex.sdk.model.FileInfoResponse;
import com.calvebex.sdk.model.InitRequest;
import com.calvebex.sdk.model.LoginRequest;
import com.calvebex.sdk.model.MessageResponse;
import com.calvebex.sdk.model.OrderCancelRequest;
import com.calvebex.sdk.model.OrderConfirmRequest;
import com.calvebex.sdk.model.OrderInfoResponse;
import com.calvebex.sdk.model.OrderResponse;
import com.calvebex.sdk.model.PayRequest;
import com.calvebex.sdk.model.RoleReportRequest;
import com.calvebex.sdk.model.SessionCheckRequest;
import com.calvebex.sdk.model.StatusResponse;
import com.calvebex.sdk.model.TokenResponse;
import com.calvebex.sdk.model.UrlResponse;
import com.calvebex.sdk.model.UserListResponse;
import com.calvebex.sdk.model.UserNameRequest;
import com.calvebex.sdk.model.UserResponse;
import com.calvebex.sdk.model.OrderPayRequest;
import com.calvebex.sdk.model.OrderQueryRequest;

import com.calvebex.sdk.utils.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ServerApi {

    /**
     * One Retrofit proxy is built at class load and shared by every helper; each helper enqueues a
     * fresh Call on it, so none of these methods blocks or returns a result.
     */
    private static final ApiService api = ApiClient.createService(ApiService.class);

    /**
     * Sends the app id and context to the update endpoint. The callback gets CODE_FAILURE on any
     * error and CODE_SUCCESS directly when no update is offered; otherwise it is passed on to
     * UpdateDialog, which reports on its own when dismissed.
     */
    static void checkUpdate(final Activity activity, final TXWSDK.Callback callback) {
        final Context context = activity.getApplicationContext();
        final int gameId = TXWSDK.getInstance().getAppId();
        InitRequest request = new InitRequest(context, gameId);
        api.checkUpdate(request).enqueue(new Callback<FileInfoResponse>() {
            @Override
            public void onResponse(Call<FileInfoResponse> call, Response<FileInfoResponse> response) {
                // Retrofit leaves body() null for a non-2xx status, and that case is handled below
                // as a failure without a toast.
                FileInfoResponse result = response.body();
                if (result != null) {
                    if (result.getCode() == 1) {
                        final int flag = result.getFlag();
                        // Any negative flag means no update. Otherwise, flag 1 makes the update
                        // mandatory, and every other value, such as 0 or 2, makes it optional.
                        if (flag < 0) {
                            callback.onResult(TXWSDK.CODE_SUCCESS, new Bundle()); // already in the latest version
                        } else {
                            // hint for updating version
                            final boolean forced = flag == 1;
                            String filepath = result.getFilepath();
                            String fileSize = result.getSize();

                            // No callback call happens on this branch, because UpdateDialog holds
                            // the callback and calls it on dismissal when the update is not
                            // accepted.
                            UpdateDialog dialog = new UpdateDialog(activity, forced, filepath, fileSize, callback);
                            dialog.show();
                        }
                    } else {
                        // A code other than 1 shows the server's own message, then reports
                        // failure.
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                        callback.onResult(TXWSDK.CODE_FAILURE, new Bundle());
                    }
                } else {
                    callback.onResult(TXWSDK.CODE_FAILURE, new Bundle());
                }
            }

            @Override
            public void onFailure(Call<FileInfoResponse> call, Throwable t) {
                // Transport errors such as no connection or a timeout land here; the user sees the
                // fixed network-failure message and the callback gets CODE_FAILURE.
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
                callback.onResult(TXWSDK.CODE_FAILURE, new Bundle());
            }
        });
    }

    /**
     * Asks the server to send a code for the username. There is no callback, so a rejection is
     * visible only as a toast, and a success or a null body produces nothing.
     */
    static void sendCode(Activity activity, String username) {
        final Context context = activity.getApplicationContext();
        UserNameRequest request = new UserNameRequest(username);
        api.sendCode(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result != null && result.getCode() != 1) {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Logs in with username and password. The listener is told only whether it worked, while the
     * session itself is kept in the preferences and the TXWSDK singleton written by saveUser.
     */
    static void login(
            final Activity activity, String userName, String password,
            final PhoneLoginDialog.LoginListener listener) {
        final Context context = activity.getApplicationContext();
        final int gameId = TXWSDK.getInstance().getAppId();
        LoginRequest request = new LoginRequest(context, gameId, userName, password);
        api.login(request).enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                UserListResponse result = response.body();
                if (result != null) {
                    if (result.getCode() == 1) {
                        // Only the first account in the returned list is used; any others are
                        // ignored.
                        UserSession user = result.getUsers().get(0);
                        // saveUser runs before the listener, so the stored session is already in
                        // place when onLoginSuccess runs.
                        saveUser(context, user);

                        listener.onLoginSuccess();
                    } else {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                        listener.onLoginFailed();
                    }
                } else {
                    listener.onLoginFailed();
                }
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
                listener.onLoginFailed();
            }
        });
    }

    /**
     * Revalidates a stored user and session pair. Every failure, including server errors, a null
     * body and network loss, is reported through onLoginCancelled.
     */
    static void authenticate(
            final Activity activity, String user, String session,
            final SpeedLoginDialog.LoginListener listener) {
        final Context context = activity.getApplicationContext();
        SessionCheckRequest request = new SessionCheckRequest(user, session);
        api.authenticate(request).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                UserResponse result = response.body();
                if (result != null) {
                    if (result.getCode() == 1) {
                        UserSession user = result.getUser();
                        saveUser(context, user);

                        // These values are read from the returned session, so the listener sees
                        // the server's values rather than the user and session passed in.
                        listener.onLoginSuccess(
                                user.getAccountId(), user.getAccount(), user.getSessionId()
                        );
                    } else {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                        listener.onLoginCancelled();
                    }
                } else {
                    listener.onLoginCancelled();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
                listener.onLoginCancelled();
            }
        });
    }

    /**
     * Persists the session in private preferences named "TXWSDK" and copies the user id and
     * session id into the singleton; the user name is stored only in the preferences.
     */
    private static void saveUser(Context context, UserSession user) {
        final String userId = user.getAccountId();
        final String username = user.getAccount();
        final String sessionId = user.getSessionId();
        SharedPreferences preferences = context.getSharedPreferences("TXWSDK", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background
        // without blocking.
        preferences.edit()
                   .putString("user_id", userId)
                   .putString("user_name", username)
                   .putString("session_id", sessionId)
                   .apply();

        TXWSDK sdk = TXWSDK.getInstance();
        sdk.setUserId(userId);
        sdk.setSessionId(sessionId);
    }

    /**
     * Reports role details to the server without feedback: a reply is only logged at debug level
     * and a network failure is ignored, so callers learn nothing of the outcome.
     */
    static void logEvent(
            Activity activity, String userId, String sessionId, String roleId, String roleName,
            int roleLevel, int serverId) {
        Context context = activity.getApplicationContext();
        final int gameId = TXWSDK.getInstance().getAppId();
        RoleReportRequest req = new RoleReportRequest(
                context, gameId, userId, sessionId, roleId, roleName, roleLevel, serverId
        );
        api.logEvent(req).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                MessageResponse result = response.body();
                if (result != null) {
                    // A null body is dropped without logging.
                    Log.d("TXWSDK", result.getCode() + " " + result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Creates an order for the product. On success, the server's order id is added to the caller's
     * bundle and the returned coin count goes to showPayDialog; any failure calls
     * handler.failPurchase with the same bundle and callback.
     */
    static void pay(
            final Activity activity, String userId, String sessionId, String roleId, int serverId,
            String cpOrderId, String payload, String productId, String productName, int price,
            Bundle bundle, final TXWSDK.Callback callback, final TXWSDK.PayHandler handler) {
        final Context context = activity.getApplicationContext();
        final int gameId = TXWSDK.getInstance().getAppId();
        PayRequest request = new PayRequest(
                context, gameId, userId, sessionId, serverId, roleId, price, productId, productName,
                cpOrderId, payload
        );
        api.pay(request).enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                OrderResponse result = response.body();
                if (result != null) {
                    if (result.getCode() == 1) {
                        // coinCount is not added to the bundle; it reaches only showPayDialog.
                        final String orderId = result.getOrderId();
                        final int coinCount = result.getCoin();

                        // The bundle is changed in place, so the same object the handler receives
                        // carries the order id; the failure paths pass it on without this key.
                        bundle.putString("orderId", orderId);

                        // show payment dialog
                        handler.showPayDialog(activity, coinCount, bundle, callback);
                    } else {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                        handler.failPurchase(bundle, callback);
                    }
                } else {
                    // A null body fails without a toast, since there is no server message to show.
                    handler.failPurchase(bundle, callback);
                }
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
                handler.failPurchase(bundle, callback);
            }
        });
    }

    /**
     * requestUnionPayTn, requestAlipayOrderInfo and requestH5PayUrl each fetch the payload for one
     * payment route. Every failure calls enablePurchase so the pay dialog can be used again.
     */
    static void requestUnionPayTn(
            final Activity activity, final String orderId,
            final boolean coinUsed, final PurchaseDialog.PaymentListener listener) {
        // Sends the order id and whether coins are applied; on success the server's tn string is
        // passed to payUnionPay.
        final Context context = activity.getApplicationContext();
        OrderPayRequest request = new OrderPayRequest(orderId, coinUsed);
        api.requestUnionPayTn(request).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                TokenResponse result = response.body();
                if (result != null) {
                    if (result.getCode() == 1) {
                        listener.payUnionPay(result.getTn());
                    } else {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                        listener.enablePurchase();
                    }
                } else {
                    listener.enablePurchase();
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
                listener.enablePurchase();
            }
        });
    }

    static void requestAlipayOrderInfo(
            final Activity activity, final String orderId, final boolean coinUsed,
            final PurchaseDialog.PaymentListener listener) {
        final Context context = activity.getApplicationContext();
        // This route sends its data in an OrderCancelRequest, and on success the returned order
        // info string is passed to payAlipay.
        OrderCancelRequest request = new OrderCancelRequest(orderId, coinUsed);
        api.requestAlipayOrderInfo(request).enqueue(new Callback<OrderInfoResponse>() {
            @Override
            public void onResponse(Call<OrderInfoResponse> call,
                                   Response<OrderInfoResponse> response) {
                OrderInfoResponse result = response.body();
                if (result != null) {
                    if (result.getCode() == 1) {
                        listener.payAlipay(result.getOrderInfo());
                    } else {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                        listener.enablePurchase();
                    }
                } else {
                    listener.enablePurchase();
                }
            }

            @Override
            public void onFailure(Call<OrderInfoResponse> call, Throwable t) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
                listener.enablePurchase();
            }
        });
    }

    static void requestH5PayUrl(
            final Activity activity, final String orderId, final boolean coinUsed,
            final PurchaseDialog.PaymentListener listener) {
        final Context context = activity.getApplicationContext();
        // The H5 route sends an OrderConfirmRequest and on success hands the returned URL to
        // openH5Url.
        OrderConfirmRequest request = new OrderConfirmRequest(orderId, coinUsed);
        api.requestH5PayUrl(request).enqueue(new Callback<UrlResponse>() {
            @Override
            public void onResponse(Call<UrlResponse> call, Response<UrlResponse> response) {
                UrlResponse result = response.body();
                if (result != null) {
                    if (result.getCode() == 1) {
                        listener.openH5Url(result.getUrl());
                    } else {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                        listener.enablePurchase();
                    }
                } else {
                    listener.enablePurchase();
                }
            }

            @Override
            public void onFailure(Call<UrlResponse> call, Throwable t) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
                listener.enablePurchase();
            }
        });
    }

    /**
     * Code 1 shows a fixed success toast and then calls onFinish; every other outcome, including
     * network loss, calls enablePurchase instead.
     */
    static void purchase(
            final Activity activity, String orderId, final PurchaseDialog.PaymentListener listener) {
        final Context context = activity.getApplicationContext();
        OrderQueryRequest request = new OrderQueryRequest(orderId);
        api.purchase(request).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                StatusResponse result = response.body();
                if (result != null) {
                    if (result.getCode() == 1) {
                        Toast.makeText(context, "购买成功", Toast.LENGTH_LONG).show();
                        listener.onFinish();
                    } else {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                        listener.enablePurchase();
                    }
                } else {
                    listener.enablePurchase();
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
                listener.enablePurchase();
            }
        });
    }
}
