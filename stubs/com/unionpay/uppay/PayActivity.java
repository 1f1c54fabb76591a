package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for UnionPay's plug-in screen. It pays nothing: it answers "pay_result" "fail" for an
 * order without tn and "cancel" otherwise, unless a test has called setPaid(true) ("success").
 */
public class PayActivity extends Activity {

    private static volatile boolean paid;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra("tn");
        String result;
        if (tn == null || tn.isEmpty()) {
            result = "fail";
        } else {
            result = paid ? "success" : "cancel";
        }
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
