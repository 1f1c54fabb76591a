package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Yunva IM SDK's start-up hook: it keeps the app id it was
 * initialised with.
 */
public class YvLoginInit {

    private static String appId;

    public static void initApplicationOnCreate(Application app, String id) {
        appId = id;
        Log.d("YvLoginInit", "initialised with app id " + id);
    }

    public static String getAppId() {
        return appId;
    }
}
