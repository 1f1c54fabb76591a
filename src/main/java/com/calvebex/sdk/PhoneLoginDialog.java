/*
 * A top-anchored dialog collects a phone number and a passcode, asks the server to send the code
 * with a 60-second resend countdown, and submits the login. The constructor saves the activity's
 * requested orientation, locks it to the current screen shape and registers the dialog in the
 * SDK's dialog list; onDismiss undoes both. onDismiss picks the outcome from the cancelled flag: a
 * cancel reports CODE_CANCEL unless the dialog was opened from SpeedLoginDialog, and any other
 * dismissal, such as the one in onLoginSuccess, opens SpeedLoginDialog with autoLogin true. Clicks
 * and the passcode editor action lead to requestCode and submitLogin, and ServerApi answers
 * through loginListener.
 */
package com.calvebex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

final class PhoneLoginDialog extends Dialog implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener,
        View.OnClickListener {

    private Activity activity;
    private TXWSDK.Callback callback;
    /**
     * True when SpeedLoginDialog's switch-account link opened this dialog; a cancel then reports
     * nothing to the callback.
     */
    private boolean fromSpeedLogin;

    private EditText phoneField;
    private EditText passcodeField;
    private Button requestCodeButton;
    private Button signInButton;

    /**
     * Set only by onCancel, which runs before the dismiss callback; onDismiss reads it to choose
     * between reporting a cancel and opening the speed-login dialog.
     */
    private boolean cancelled;

    private int originalOrientation;


    PhoneLoginDialog(Activity activity,
                     boolean fromSpeedLogin,
                     TXWSDK.Callback callback) {
        super(activity, R.style.AppTheme_Dialog_Top);
        this.fromSpeedLogin = fromSpeedLogin;
        this.callback = callback;
        this.activity = activity;

        // Must be read before lockOrientation overwrites it, or onDismiss would restore the locked
        // value instead of the original one.
        originalOrientation = activity.getRequestedOrientation();
        lockOrientation();

        setCanceledOnTouchOutside(false);

        setOnDismissListener(this);
        setOnCancelListener(this);

        // Stays in the SDK's shared dialog list until onDismiss removes it.
        TXWSDK.getInstance().getDialogs().add(this);
    }

    // Keeps the activity in its current orientation while the dialog is shown
    private void lockOrientation() {
        Point size = new Point();
        Window window = getWindow(); assert window != null;
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Portrait only when width is strictly less than height, e.g. 1080x1920 gives sensor
        // portrait and 1920x1080 or a square screen gives sensor landscape; the sensor variants
        // still allow the 180-degree flip.
        int orientation = size.x < size.y ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        activity.setRequestedOrientation(orientation);
    }

    private boolean isValidPhone(String phone) {
        // Accepts any 11-character string starting with "1", e.g. "13800000000"; the other
        // characters are not checked to be digits.
        return phone.startsWith("1") && phone.length() == 11;
    }

    private void submitLogin() {
        // Holds the field to focus; the phone is checked after the passcode, so when both fail the
        // phone field gets the focus.
        EditText error = null;

        // Reset errors
        phoneField.setError(null);
        passcodeField.setError(null);

        // Store values at the time of the login attempt
        String phoneStr = phoneField.getText().toString();
        String passcodeStr = passcodeField.getText().toString();

        boolean cancel = false;

        // Check that a passcode was entered
        if (TextUtils.isEmpty(passcodeStr)) {
            passcodeField.setError("请填入验证码");
            error = passcodeField;
            cancel = true;
        }

        // Check for a valid phone number
        if (TextUtils.isEmpty(phoneStr)) {
            phoneField.setError("请输入您的手机号码");
            error = phoneField;
            cancel = true;
        } else if (!isValidPhone(phoneStr)) {
            phoneField.setError("无效手机号码");
            error = phoneField;
            cancel = true;
        }

        // A validation failure re-enables the sign-in button that onClick disabled; on success it
        // stays disabled until onLoginFailed or dismissal.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            error.requestFocus();
            signInButton.setEnabled(true);
        } else {
            // The result comes back later through loginListener, not as a return value.
            ServerApi.login(activity, phoneStr, passcodeStr, loginListener);
        }
    }

    private void requestCode() {
        phoneField.setError(null);
        boolean cancel = false;
        String phone = phoneField.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phoneField.setError("请输入您的手机号码");
            cancel = true;
        } else if (!isValidPhone(phone)) {
            phoneField.setError("无效手机号码");
            cancel = true;
        }
        if (cancel) {
            phoneField.requestFocus();
        } else {
            // sendCode takes no listener, so the button stays disabled for the full countdown
            // whether or not the send succeeds, until the timer's onFinish re-enables it.
            requestCodeButton.setEnabled(false);
            countdownTimer.start();
            ServerApi.sendCode(activity, phone);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        cancelled = true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.request_code_button) {
            requestCode();
        } else if (id == R.id.sign_in_button) {
            signInButton.setEnabled(false);
            submitLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_login);

        phoneField = findViewById(R.id.phone);

        passcodeField = findViewById(R.id.passcode);
        passcodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the layout's custom IME action id or IME_NULL, which the Enter key
                // produces, submits; any other action falls through to default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    submitLogin();
                    return true;
                }
                return false;
            }
        });

        requestCodeButton = findViewById(R.id.request_code_button);
        requestCodeButton.setOnClickListener(this);

        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);

        // Full width, height of the content, pinned to the top of the screen.
        Window window = getWindow(); assert window != null;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Stopping the timer keeps its ticks from writing to the button after dismissal; the null
        // check lets a repeated dismiss callback pass.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        activity.setRequestedOrientation(originalOrientation);

        if (cancelled) {
            if (!fromSpeedLogin) {
                callback.onResult(TXWSDK.CODE_CANCEL, new Bundle());
            }
        } else {
            // Reached after onLoginSuccess's dismiss; the speed-login dialog with autoLogin true
            // then reports the stored session to the callback.
            new SpeedLoginDialog(activity, true, callback).show();
        }

        TXWSDK.getInstance().getDialogs().remove(this);
    }


    /**
     * Counts 60 s in 1 s ticks; the label shows whole seconds left, e.g. 59999 ms gives
     * "59秒后重新发送".
     */
    private CountDownTimer countdownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            requestCodeButton.setText((millisUntilFinished / 1000) + "秒后重新发送");
        }

        @Override
        public void onFinish() {
            requestCodeButton.setText("重新获取验证码");
            requestCodeButton.setEnabled(true);
        }
    };


    /**
     * ServerApi.login reports through this; failure only re-enables the button so the user can
     * retry.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginSuccess() {
            dismiss();
        }

        @Override
        public void onLoginFailed() {
            signInButton.setEnabled(true);
        }
    };

    /**
     * Callback contract passed to ServerApi.login.
     */
    interface LoginListener {
        void onLoginSuccess();
        void onLoginFailed();
    }

}
