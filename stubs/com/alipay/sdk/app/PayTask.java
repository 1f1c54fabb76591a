package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt). payV2 answers unpaid
 * (resultStatus "6001", cancelled by the user) unless a test has called setPaid(true); it
 * answers "4000" (failed) for empty order info.
 */
public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String status;
        if (orderInfo == null || orderInfo.isEmpty()) {
            status = "4000";
        } else {
            status = paid ? "9000" : "6001";
        }
        result.put("resultStatus", status);
        result.put("result", paid ? orderInfo : "");
        result.put("memo", "");
        return result;
    }
}
