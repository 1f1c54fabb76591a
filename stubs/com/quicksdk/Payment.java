package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

/**
 * Stand-in for QuickSDK's payment service (billing, not rebuilt): an order stays unpaid and is
 * reported failed, unless a test has called setPaid(true).
 */
public class Payment {

    private static final Payment instance = new Payment();

    private volatile boolean paid;
    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;

    public static Payment getInstance() {
        return instance;
    }

    public void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        orderInfo = order;
        roleInfo = role;
        if (paid) {
            String sdkOrderId = UUID.randomUUID().toString();
            QuickSDK.getInstance().getPayNotifier().onSuccess(sdkOrderId, order.getCpOrderID(), order.getExtrasParams());
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "未支付", "");
        }
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public GameRoleInfo getRoleInfo() {
        return roleInfo;
    }
}
