package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for QuickSDK's Application base (a sign-in and billing service, not rebuilt).
 */
public class QuickSdkApplication extends Application {
}
