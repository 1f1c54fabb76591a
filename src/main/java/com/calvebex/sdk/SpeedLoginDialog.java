/*
 * A top-anchored, non-cancelable banner logs the user in with the id and session saved in the
 * "TXWSDK" shared preferences, or, when autoLogin is set, reports the saved values without a
 * server call. Either way completeLogin reports CODE_SUCCESS with user_id, user_name and
 * session_id, then shows a welcome line whose last four characters act as a switch-account link,
 * and a 3-second timer dismisses the banner. Tapping the link sets switchAccount, so onDismiss
 * opens PhoneLoginDialog with fromSpeedLogin true; a successful phone login there opens this
 * dialog again with autoLogin true.
 */
package com.calvebex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

final class SpeedLoginDialog extends Dialog implements
        DialogInterface.OnDismissListener,
        View.OnClickListener {

    private TextView messageView;

    private Activity activity;
    private TXWSDK.Callback callback;
    private boolean autoLogin;
    /**
     * Set only by a tap on the welcome link; onDismiss reads it.
     */
    private boolean switchAccount;

    private int originalOrientation;

    SpeedLoginDialog(Activity activity,
                     boolean autoLogin,
                     TXWSDK.Callback callback) {
        super(activity, R.style.AppTheme_Dialog_Top);
        this.autoLogin = autoLogin;
        this.callback = callback;
        this.activity = activity;

        originalOrientation = activity.getRequestedOrientation();
        lockOrientation();
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        // The back key cannot close it; it ends only through the timer, the link or
        // onLoginCancelled.
        setCancelable(false);

        TXWSDK.getInstance().getDialogs().add(this);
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

    private void showWelcome(String nickname) {
        // The fixed suffix ends with the four characters 切换账号, so end - 4 spans exactly them for
        // any nickname; a null nickname becomes the text "null".
        String source = nickname + "，欢迎您回来！切换账号";
        SpannableString message = new SpannableString(source);
        int end = source.length();
        // The last four characters form the "switch account" link
        int start = end - 4;
        message.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(message);
        // The listener is attached only once the welcome shows, so the "logging in" text is not a
        // link.
        messageView.setOnClickListener(this);
        // The only place the timer starts, so a banner left waiting on authenticate never closes
        // by itself.
        dismissTimer.start();
    }

    private void completeLogin(String userId,
                               String nickname,
                               String sessionId) {
        Bundle result = new Bundle();
        result.putString("user_id", userId);
        result.putString("user_name", nickname);
        result.putString("session_id", sessionId);
        // The callback gets the result before the welcome appears, so an early dismissal does not
        // lose it.
        callback.onResult(TXWSDK.CODE_SUCCESS, result);
        showWelcome(nickname);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.message) {
            switchAccount = true;
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_speed_login);

        messageView = findViewById(R.id.message);

        SharedPreferences sp = activity.getSharedPreferences("TXWSDK", Context.MODE_PRIVATE);
        // Missing values come back as null and go to authenticate or the callback as null.
        String userId = sp.getString("user_id", null);
        String nickname = sp.getString("user_name", null);
        String sessionId = sp.getString("session_id", null);

        // autoLogin skips the server and treats the stored values as a valid login.
        if (autoLogin) {
            completeLogin(userId, nickname, sessionId);
        } else {
            messageView.setText("正在登录，请稍候…");
            ServerApi.authenticate(activity, userId, sessionId, loginListener);
        }

        Window window = getWindow(); assert window != null;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
        window.setAttributes(layoutParams);

        // Removes the dimming so the screen behind stays fully visible under the banner.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Stops a pending timer so it cannot call dismiss again; the null check lets a repeated
        // dismiss callback pass.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }

        activity.setRequestedOrientation(originalOrientation);

        if (switchAccount) {
            new PhoneLoginDialog(activity, true, callback).show();
        }

        TXWSDK.getInstance().getDialogs().remove(this);
    }


    /**
     * 3 s in 1 s ticks; only onFinish acts.
     */
    private CountDownTimer dismissTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // do nothing
        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };


    /**
     * ServerApi.authenticate reports through this; a cancel closes the banner without calling the
     * callback.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginCancelled() {
            dismiss();
        }

        @Override
        public void onLoginSuccess(String userId, String nickname, String sessionId) {
            completeLogin(userId, nickname, sessionId);
        }
    };

    interface LoginListener {
        void onLoginCancelled();
        void onLoginSuccess(String userId, String nickname, String sessionId);
    }

}
