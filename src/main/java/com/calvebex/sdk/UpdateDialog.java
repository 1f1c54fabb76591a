/*
 * Asks the user whether to download an update, shown full width at the bottom of the screen. While
 * it is up, the activity's orientation is locked to its current portrait or landscape sense and
 * the dialog sits in TXWSDK's dialog list; onDismiss undoes both. Accepting opens
 * UpdateDownloadDialog without calling the callback. Declining or cancelling an optional update
 * reports CODE_SUCCESS, while declining a forced one quits the app.
 */
package com.calvebex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

final class UpdateDialog extends Dialog implements
        DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * confirmed is set only by the positive button and is read in onDismiss to choose between
     * downloading and reporting success.
     */
    private boolean forced, confirmed;

    private String downloadUrl, fileSize;

    private TXWSDK.Callback callback;

    private int originalOrientation;
    private Activity activity;

    UpdateDialog(Activity act, boolean mandatory, String url, String size, TXWSDK.Callback cb) {
        super(act, R.style.AppTheme_Dialog_Bottom);
        forced = mandatory;
        downloadUrl = url;
        fileSize = size;
        callback = cb;

        activity = act;
        // The activity's requested orientation is saved before locking, so onDismiss can restore
        // it.
        originalOrientation = activity.getRequestedOrientation();
        lockOrientation();

        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        // Cancelling with the back button is allowed only for optional updates; such a cancel
        // dismisses with confirmed still false, so it reports success just like the negative
        // button.
        setCancelable(!mandatory);

        TXWSDK.getInstance()
              .getDialogs()
              .add(this);
    }

    private void lockOrientation() {
        final Point point = new Point();
        Window window = getWindow();
        assert window != null;
        window.getWindowManager()
              .getDefaultDisplay()
              .getSize(point);
        // A display narrower than it is tall locks to sensor portrait, and any other locks to
        // sensor landscape: for example, 1080x1920 gives portrait and a square display gives
        // landscape.
        int orientation = point.x < point.y
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        activity.setRequestedOrientation(orientation);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.negative) {
            if (forced) {
                activity.finish();
                // Declining a forced update quits: the activity is asked to finish and the process
                // exits right away, so no callback is reported from here.
                System.exit(0);
            } else {
                dismiss();
            }
        } else if (vid == R.id.positive) {
            confirmed = true;
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        TextView msg = findViewById(R.id.message);
        msg.setText("发现新版本（文件大小：" + fileSize + "），现在下载？");

        Button negative = findViewById(R.id.negative);
        negative.setText(forced ? "退出游戏" : "下次再说");
        negative.setOnClickListener(this);

        Button positive = findViewById(R.id.positive);
        positive.setOnClickListener(this);

        // set window size
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.setRequestedOrientation(originalOrientation);

        if (confirmed) {
            new UpdateDownloadDialog(activity, downloadUrl, fileSize).show();
        } else {
            callback.onResult(TXWSDK.CODE_SUCCESS, new Bundle());
        }

        TXWSDK.getInstance()
              .getDialogs()
              .remove(this);
    }
}
