/*
 * Application class that runs the QuickSdkApplication setup, then starts the YvLoginInit library
 * and keeps the application context in a static field for later lookup.
 */
package com.calvebex.xywz.miaole;

import android.content.Context;

import com.quicksdk.QuickSdkApplication;
import com.yunva.im.sdk.lib.YvLoginInit;

public class GameApplication extends QuickSdkApplication {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        YvLoginInit.initApplicationOnCreate(this, "YOUR_YUNVA_APP_ID");
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
