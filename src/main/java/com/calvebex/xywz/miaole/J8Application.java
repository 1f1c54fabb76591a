/*
 * Extends GameApplication and calls YvLoginInit again after the parent's onCreate, keeping its own
 * static application context, which SDK reads in onActivityCreate.
 */
package com.calvebex.xywz.miaole;

import android.content.Context;

import com.yunva.im.sdk.lib.YvLoginInit;

public class J8Application extends GameApplication {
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
