/*
 * Shows a bottom-docked dialog that cannot be cancelled, downloads an update APK through the
 * system DownloadManager and offers to install it when done. The constructor records and locks the
 * activity's orientation and registers the dialog in the TXWSDK dialog list. onCreate starts the
 * download, saves its id in preferences and watches the download's content URI. Each change
 * notification queries the download again and refreshes the progress bar and text, revealing the
 * install button at 100 percent. Dismissal undoes the orientation lock, the observer and the list
 * registration.
 */
package com.calvebex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvebex.sdk.utils.ApkInstaller;

import java.util.Locale;

final class UpdateDownloadDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private Activity activity;
    private String url;
    /**
     * Shown as given in the progress text; it is display text only and plays no part in the
     * percentage.
     */
    private String fileSize;

    private int originalOrientation;

    private ProgressBar progressBar;
    private TextView detailsView;
    private Button installButton;

    private DownloadManager downloadManager;
    private long downloadId;
    /**
     * Filled from the download row on each progress update. onClick will not install while it is
     * still null.
     */
    private String localUri;

    /**
     * The Handler is created on the constructing thread's looper, so onChange and the view updates
     * in updateProgress run on that thread.
     */
    private ContentObserver downloadObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateProgress();
        }
    };

    UpdateDownloadDialog(Activity activity, String url, String fileSize) {
        super(activity, R.style.AppTheme_Dialog);

        this.url = url;
        this.fileSize = fileSize;
        this.activity = activity;

        // Saved before locking, so onDismiss can restore exactly what the activity had requested.
        originalOrientation = activity.getRequestedOrientation();
        lockOrientation();

        // Neither a touch outside nor back closes the dialog. It leaves only through dismiss,
        // which runs the onDismiss cleanup.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        setCancelable(false);

        TXWSDK.getInstance().getDialogs().add(this);
    }

    private void lockOrientation() {
        Point size = new Point();
        Window window = getWindow();
        assert window != null;
        WindowManager windowManager = window.getWindowManager();

        Display display = windowManager.getDefaultDisplay();
        display.getSize(size);

        // Locks to the current shape while still allowing sensor flips. A 1080x1920 display gives
        // sensor portrait, 1920x1080 gives sensor landscape, and a square display counts as
        // landscape.
        int orientation = size.x < size.y
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

        activity.setRequestedOrientation(orientation);
    }

    private void enqueueDownload(Context context) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        CharSequence appLabel = getAppLabel();
        request.setTitle(appLabel);
        request.setDescription("正在下载新版本");

        // The file is named after the app label, so an app labelled Demo downloads to Demo.apk in
        // the app's external Downloads directory.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, appLabel + ".apk");

        downloadId = downloadManager.enqueue(request);

        SharedPreferences prefs = context.getSharedPreferences("TXWSDK", Context.MODE_PRIVATE);
        // The id is stored under download_id in the same preferences file that TXWSDK reads the
        // session from.
        prefs.edit().putLong("download_id", downloadId).apply();
    }

    private void updateProgress() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        if (cursor != null) {
            long totalSize;
            int progress = 0;

            // Only the first matching row is read. If the query returns no row, progress stays 0.
            if (cursor.moveToNext()) {
                localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Total size is -1 until the length is known. The guard keeps progress at 0 then
                // and avoids dividing by zero. For example, 2,500,000 of 10,000,000 bytes gives
                // 25.
                if (totalSize > 0) {
                    progress = (int) (cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100 / totalSize);
                }
            }

            cursor.close();

            // Animated progress needs Android 7 or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }

            // Below 100 the text shows the percent and the given file size. At 100 the install
            // button is shown and wired to onClick, and this repeats on every later notification.
            if (progress < 100) {
                String message = String.format(Locale.getDefault(), "（%d/100）下载大小：%s", progress, fileSize);
                detailsView.setText(message);
            } else {
                detailsView.setText("下载完成");
                installButton.setVisibility(View.VISIBLE);
                installButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.setRequestedOrientation(originalOrientation);
        // Unregistering stops further notifications from updating this dialog's views. Removing it
        // from the list keeps TXWSDK.onDestroy from dismissing it again.
        activity.getContentResolver().unregisterContentObserver(downloadObserver);
        TXWSDK.getInstance().getDialogs().remove(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_download);
        progressBar = findViewById(R.id.progress);
        progressBar.setMax(100);
        detailsView = findViewById(R.id.details);
        installButton = findViewById(R.id.install);

        Context context = activity.getApplicationContext();

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        enqueueDownload(context);

        // The row URI for this download in the DownloadManager provider. It is observed without
        // descendants, so only changes to this download drive updateProgress.
        Uri uri = Uri.parse("content://downloads/my_downloads/" + downloadId);
        context.getContentResolver().registerContentObserver(uri, false, downloadObserver);

        Window window = getWindow();
        assert window != null;

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full-width window pinned to the bottom of the screen.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the local file path is known are ignored.
        if (v.getId() == R.id.install && localUri != null) {
            // From Android 7 a file URI may not leave the app, so the installer gets a content URI
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? downloadManager.getUriForDownloadedFile(downloadId) : Uri.parse(localUri);
            ApkInstaller.installApk(activity, uri);
        }
    }

    private CharSequence getAppLabel() {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager());
    }
}
