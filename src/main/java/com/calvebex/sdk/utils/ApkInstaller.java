/*
 * Starts the system package installer for a given package URI.
 */
package com.calvebex.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用安装器
 * <p>
 */

public final class ApkInstaller {

    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // NEW_TASK lets a non-activity Context start it. The read grant lets the installer open a
        // content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
