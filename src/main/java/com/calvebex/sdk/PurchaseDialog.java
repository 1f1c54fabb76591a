/*
 * A bottom-anchored dialog shows a product's price and the user's voucher amount, lets the user
 * apply the voucher and choose a payment channel, and starts the payment. Order fields come from
 * the orderInfo bundle, and finalPrice tracks the amount still due as the voucher checkbox
 * toggles. The purchase button either settles by voucher alone when nothing is due or asks
 * ServerApi for channel data, which comes back through paymentListener to launch Alipay on a
 * worker thread, the UnionPay plugin, or WeixinH5PayActivity. Payment outcomes go to
 * resultListener, also handed out by getResultListener; success reports CODE_SUCCESS with
 * orderInfo and dismisses, while a cancel reports CODE_CANCEL from onDismiss.
 */
package com.calvebex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calvebex.sdk.pay.PayResultParser;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

final class PurchaseDialog extends Dialog implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private Activity activity;
    private TXWSDK.Callback callback;
    private Bundle orderInfo;

    private RadioGroup paymentGroup;
    private Button purchaseButton;
    private TextView finalPriceView;
    private CheckBox voucherCheckBox;
    private TextView chooseTitleView;

    /**
     * Same units as price; it is compared and subtracted directly.
     */
    private int voucherAmount;
    private String orderId;
    private String productName;
    private int price;
    /**
     * Amount left to pay; it starts equal to price and only the checkbox handler changes it.
     */
    private int finalPrice;

    private boolean cancelled;

    private int originalOrientation;

    PurchaseDialog(Activity activity,
                   int voucherAmount,
                   Bundle orderInfo,
                   TXWSDK.Callback callback) {
        super(activity, R.style.AppTheme_Dialog_Bottom);
        this.orderInfo = orderInfo;
        this.callback = callback;

        this.voucherAmount = voucherAmount;
        // A missing key gives null here and 0 for price; a price of 0 makes finalPrice 0, so the
        // purchase button goes straight to payWithVoucher.
        orderId = orderInfo.getString("orderId");
        productName = orderInfo.getString("productName");
        price = orderInfo.getInt("price");
        finalPrice = price;

        this.activity = activity;

        originalOrientation = activity.getRequestedOrientation();
        lockOrientation();

        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        setOnCancelListener(this);
        TXWSDK.getInstance().getDialogs().add(this);
    }

    /**
     * The id is the checked radio button; an id that matches none of the three branches makes no
     * request.
     */
    private void startPayment(int id) {
        // The voucher checkbox state is passed as coinUsed to whichever server call is chosen.
        boolean coinUsed = voucherCheckBox.isChecked();
        if (id == R.id.weixin_button) {
            ServerApi.requestH5PayUrl(activity, orderId, coinUsed, paymentListener);
        } else if (id == R.id.ali_button) {
            ServerApi.requestAlipayOrderInfo(activity, orderId, coinUsed, paymentListener);
        } else if (id == R.id.union_button) {
            ServerApi.requestUnionPayTn(activity, orderId, coinUsed, paymentListener);
        }
    }

    /**
     * Enables or disables each child of the radio group; used when the voucher covers the whole
     * price.
     */
    private void setOptionsEnabled(boolean enabled) {
        for (int i = 0, count = paymentGroup.getChildCount(); i < count; i++) {
            paymentGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    // Keeps the activity in its current orientation while the dialog is shown
    private void lockOrientation() {
        Point size = new Point();
        Window window = getWindow(); assert window != null;
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int orientation = size.x < size.y ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Voucher-only settlement: no channel is sent, and the server answers through paymentListener.
     */
    private void payWithVoucher() {
        ServerApi.purchase(activity, orderId, paymentListener);
    }

    private void finishWithSuccess() {
        callback.onResult(TXWSDK.CODE_SUCCESS, orderInfo);
        dismiss();
    }

    /**
     * Payments started with the UnionPay plugin or through startActivityForResult report to the
     * activity rather than to this dialog; this accessor lets that side deliver outcomes into
     * resultListener.
     */
    ResultListener getResultListener() {
        return resultListener;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        cancelled = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // A voucher equal to the price counts as full cover, e.g. price 30 and voucher 30 or
            // 50 give 0 with the channels cleared and disabled, while voucher 10 gives 20.
            if (voucherAmount >= price) {
                finalPrice = 0;
                // 代金券全额抵扣时无需选择支付方式
                chooseTitleView.setError(null);
                paymentGroup.clearCheck();
                setOptionsEnabled(false);
            } else {
                finalPrice = price - voucherAmount;
            }
            // The amount is shown after a yuan sign and a space.
            finalPriceView.setText("\u00a5 " + finalPrice);
        } else {
            finalPrice = price;
            finalPriceView.setText("\u00a5 " + finalPrice);

            // Unchecking re-enables the channels, but the choice cleared earlier is not restored,
            // so the user must pick again.
            setOptionsEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Any new choice clears the title error that onClick sets when no channel was picked.
        chooseTitleView.setError(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.purchase_button) {
            // Disabled at once to block double taps; it is re-enabled by a missing choice,
            // enablePurchase, onPayFailed or onPayCancelled, or stays off until success dismisses.
            purchaseButton.setEnabled(false);
            if (finalPrice > 0) {
                int checkId = paymentGroup.getCheckedRadioButtonId();
                // Something is owed but no channel is chosen: flag the title and let the user try
                // again.
                if (checkId == View.NO_ID) {
                    chooseTitleView.setError("");
                    purchaseButton.setEnabled(true);
                } else {
                    startPayment(checkId);
                }
            } else {
                payWithVoucher();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_purchase);

        String priceText = "\u00a5 " + price;
        TextView nameTextView = findViewById(R.id.name_v);
        nameTextView.setText(productName);
        TextView priceTextView = findViewById(R.id.price_v);
        priceTextView.setText(priceText);

        TextView voucherTextView = findViewById(R.id.voucher_v);
        voucherTextView.setText(String.valueOf(voucherAmount));

        voucherCheckBox = findViewById(R.id.checkbox);
        voucherCheckBox.setOnCheckedChangeListener(this);

        finalPriceView = findViewById(R.id.final_price_v);
        finalPriceView.setText(priceText);

        chooseTitleView = findViewById(R.id.title_choose);
        paymentGroup = findViewById(R.id.radio_group);
        paymentGroup.setOnCheckedChangeListener(this);

        purchaseButton = findViewById(R.id.purchase_button);
        purchaseButton.setOnClickListener(this);

        // Full width, height of the content, pinned to the bottom of the screen.
        Window window = getWindow(); assert window != null;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.setRequestedOrientation(originalOrientation);

        // Only a cancel is reported here; success was already reported in finishWithSuccess before
        // dismiss, so the callback is not called twice.
        if (cancelled) {
            callback.onResult(TXWSDK.CODE_CANCEL, orderInfo);
        }
        TXWSDK.getInstance().getDialogs().remove(this);
    }


    private PaymentListener paymentListener = new PaymentListener() {
        @Override
        public void payAlipay(final String payInfo) {
            // payV2 blocks while the Alipay flow runs, so it runs on a new thread, and the outcome
            // is posted back to the UI thread because the listeners touch views.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> aliResult = alipay.payV2(payInfo, true);
                    PayResultParser parser = new PayResultParser(aliResult);
                    final String resultStatus = parser.parse();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a parsed status of "9000" counts as success; any other value,
                            // including null, goes to onPayFailed.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                resultListener.onPaySuccess();
                            } else {
                                resultListener.onPayFailed();
                            }
                        }
                    });
                }
            };
            new Thread(payRunnable).start();
        }

        @Override
        public void payUnionPay(String tn) {
            // Launches the UnionPay plugin with the server's transaction number; its result
            // returns to the activity, not to this dialog.
            UPPayAssistEx.startPay(activity, null, null, tn, "00");
        }

        @Override
        public void openH5Url(String url) {
            Intent intent = new Intent(activity, WeixinH5PayActivity.class);
            intent.putExtra("url", url);
            // Request code 1; the page's result arrives in the activity's onActivityResult.
            activity.startActivityForResult(intent, 1);
        }

        @Override
        public void enablePurchase() {
            purchaseButton.setEnabled(true);
        }

        // The server reports the order complete, so success is reported and the dialog closed.
        @Override
        public void onFinish() {
            finishWithSuccess();
        }
    };


    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onPaySuccess() {
            finishWithSuccess();
        }

        @Override
        public void onPayFailed() {
            purchaseButton.setEnabled(true);
        }

        @Override
        public void onPayCancelled() {
            purchaseButton.setEnabled(true);
        }
    };

    /**
     * Outcome of a payment handed to a payment SDK or the H5 page.
     */
    interface ResultListener {
        void onPaySuccess();
        void onPayFailed();
        void onPayCancelled();
    }

    /**
     * Server replies to the payment requests: channel data to launch, a plain re-enable, or
     * completion.
     */
    interface PaymentListener {
        void payAlipay(String payInfo);
        void payUnionPay(String tn);
        void openH5Url(String url);
        void enablePurchase();
        void onFinish();
    }

}
